/*
 * Holds one tax entry: its code, description, id, status, category, rate and type. These are
 * read-only strings filled by parsing.
 */
package com.evroro.aiwadopgms.entities;

public class Tax {
    private String code;
    private String descr;
    private String id;
    private String status;
    private String taxCateCode;
    /**
     * The rate is a string and must be parsed to a number before any tax amount is worked out.
     */
    private String taxRate;
    private String type;

    public String getCode() {
        return code;
    }

    public String getDescr() {
        return descr;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getTaxCateCode() {
        return taxCateCode;
    }

    public String getTaxRate() {
        return taxRate;
    }

    public String getType() {
        return type;
    }
}
