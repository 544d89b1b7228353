/*
 * Builds the JSON body of the sign-in request from the user name and password.
 */
package com.evroro.aiwadopgms.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON bodies of the account requests.
 */
public class JsonUtils {

    public static JSONObject createUserAuthentication(String userName, String password) throws JSONException {
        JSONObject object = new JSONObject();
        // With org.json, putting a null value removes the key, so a null name or password leaves
        // that key out.
        object.put("username", userName);
        object.put("password", password);
        return object;
    }
}
