/*
 * Holds one row for a discID with its descr, discClass, discType and iD, all as read-only text
 * that stays null unless set reflectively.
 */
package com.evroro.aiwadopgms.entities;

public class Discounts {
    private String descr;
    private String discClass;
    private String discID;
    private String discType;
    private String iD;

    public String getDescr() {
        return descr;
    }

    public String getDiscClass() {
        return discClass;
    }

    public String getDiscID() {
        return discID;
    }

    public String getDiscType() {
        return discType;
    }

    public String getID() {
        return iD;
    }
}
