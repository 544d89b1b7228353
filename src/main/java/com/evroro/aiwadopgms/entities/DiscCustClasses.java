/*
 * Links a discID and discSeqID to one classID under an iD. These are read-only text fields that
 * stay null unless set reflectively.
 */
package com.evroro.aiwadopgms.entities;

public class DiscCustClasses {
    private String classID;
    private String discID;
    private String discSeqID;
    private String iD;

    public String getClassID() {
        return classID;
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
