/*
 * Holds one reason entry (code, description, status, type), all as strings. Fields have no
 * setters, so they are filled only by reflection, such as a Gson parse.
 */
package com.evroro.aiwadopgms.entities;

public class Reason {
    private String code;
    private String descr;
    private String status;
    private String type;

    public String getCode() {
        return code;
    }

    public String getDescr() {
        return descr;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }
}
