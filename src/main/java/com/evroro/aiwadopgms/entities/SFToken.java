package com.evroro.aiwadopgms.entities;

import com.google.gson.annotations.SerializedName;

/**
 * The CRM's OAuth token (GET_SF_TOKEN), under the CRM's own key.
 */
public class SFToken {
    /**
     * The explicit name wins over the naming policy, which would look for AccessToken.
     */
    @SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
