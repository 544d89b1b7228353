/*
 * Holds one break row: breakAmt, breakQty and discAmt with their discID, discSeqID, lineRef, iD
 * and descr. All of them are read-only text, so a caller comparing amounts or quantities must
 * parse them first, and any unset field is null.
 */
package com.evroro.aiwadopgms.entities;

public class DiscBreaks {
    private String breakAmt;
    private String breakQty;
    private String descr;
    private String discAmt;
    private String discID;
    private String discSeqID;
    private String iD;
    private String lineRef;

    public String getBreakAmt() {
        return breakAmt;
    }

    public String getBreakQty() {
        return breakQty;
    }

    public String getDescr() {
        return descr;
    }

    public String getDiscAmt() {
        return discAmt;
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

    public String getLineRef() {
        return lineRef;
    }
}
