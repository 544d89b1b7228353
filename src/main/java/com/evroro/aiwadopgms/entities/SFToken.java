package com.evroro.aiwadopgms.entities;

public class SFToken {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
