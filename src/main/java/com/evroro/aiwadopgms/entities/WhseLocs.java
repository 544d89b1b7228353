/*
 * Holds one warehouse location with its code, description, site, status and three allow flags. The
 * flags are strings, not booleans, so callers compare them with the server's values.
 */
package com.evroro.aiwadopgms.entities;

public class WhseLocs {
    /**
     * Any null or unexpected value of these flags is left for the caller to treat as it chooses.
     */
    private String allowExp;
    private String allowPromotion;
    private String allowSales;
    private String code;
    private String descr;
    private String siteCode;
    private String status;

    public String getAllowExp() {
        return allowExp;
    }

    public String getAllowPromotion() {
        return allowPromotion;
    }

    public String getAllowSales() {
        return allowSales;
    }

    public String getCode() {
        return code;
    }

    public String getDescr() {
        return descr;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public String getStatus() {
        return status;
    }
}
