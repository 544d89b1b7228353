/*
 * Ties a discID and discSeqID to one productGroup and unit under an iD. All are read-only text
 * fields that stay null unless set reflectively.
 */
package com.evroro.aiwadopgms.entities;

public class DiscItemClasses {
    private String discID;
    private String discSeqID;
    private String iD;
    private String productGroup;
    private String unit;

    public String getDiscID() {
        return discID;
    }

    public String getDiscSeqID() {
        return discSeqID;
    }

    public String getID() {
        return iD;
    }

    public String getProductGroup() {
        return productGroup;
    }

    public String getUnit() {
        return unit;
    }
}
