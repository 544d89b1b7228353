package com.evroro.aiwadopgms.entities;

/**
 * A promotion code that the server granted to a consumer's phone, with the name of its campaign.
 */
public class GiftCode {
    /**
     * Neither field has a setter or constructor, so only reflection fills them.
     */
    private String code;
    private String descr;

    public String getCode() {
        return code;
    }

    public String getDescr() {
        return descr;
    }
}
