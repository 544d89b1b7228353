/*
 * Links a discID and discSeqID to one custID under an iD. These are read-only text fields that
 * stay null unless set reflectively.
 */
package com.evroro.aiwadopgms.entities;

public class DiscCusts {
    private String custID;
    private String discID;
    private String discSeqID;
    private String iD;

    public String getCustID() {
        return custID;
    }

    public String getDiscID() {
        return discID;
    }

    public String getDiscSeqID() {
        return discSeqID;
    }

    public String getID() {
        return iD;
    }
}
