/*
 * Links a discID and discSeqID to one cpnyCode under an iD. These are read-only text fields that
 * stay null unless set reflectively.
 */
package com.evroro.aiwadopgms.entities;

public class DiscCpny {
    private String cpnyCode;
    private String discID;
    private String discSeqID;
    private String iD;

    public String getCpnyCode() {
        return cpnyCode;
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
