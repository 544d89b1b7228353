/*
 * Holds one sequence row: discID, discSeqID, iD, descr, startDate, endDate, active, status,
 * breakBy, discFor and proAplForItem. All are read-only text. No method compares the dates or
 * interprets active and status, so a caller deciding whether a row applies on a date must parse
 * and test them itself.
 */
package com.evroro.aiwadopgms.entities;

public class DiscSeqs {
    private String active;
    private String breakBy;
    private String descr;
    private String discFor;
    private String discID;
    private String discSeqID;
    private String endDate;
    private String iD;
    private String proAplForItem;
    private String startDate;
    private String status;

    public String getActive() {
        return active;
    }

    public String getBreakBy() {
        return breakBy;
    }

    public String getDescr() {
        return descr;
    }

    public String getDiscFor() {
        return discFor;
    }

    public String getDiscID() {
        return discID;
    }

    public String getDiscSeqID() {
        return discSeqID;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getID() {
        return iD;
    }

    public String getProAplForItem() {
        return proAplForItem;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStatus() {
        return status;
    }
}
