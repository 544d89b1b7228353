package com.evroro.aiwadopgms.api;

import android.support.v4.app.FragmentManager;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * A JSON request to an outside service (the CRM, the product lookup by QR code); the token, when
 * given, is that service's own and goes in the Authorization header.
 */
public class ExternalJsonRequest extends JsonRequest {

    public ExternalJsonRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                               Response.ErrorListener errorListener, FragmentManager fragmentManager, String accessToken) {
        super(method, url, jsonRequest, listener, errorListener, fragmentManager, accessToken);
    }
}
