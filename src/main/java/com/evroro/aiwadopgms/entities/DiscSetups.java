/*
 * Holds one setup row for a discID with its descr, discType and iD. sorted is kept as text rather
 * than a number, and every field stays null unless set reflectively.
 */
package com.evroro.aiwadopgms.entities;

public class DiscSetups {
    private String descr;
    private String discID;
    private String discType;
    private String iD;
    private String sorted;

    public String getDescr() {
        return descr;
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

    public String getSorted() {
        return sorted;
    }
}
