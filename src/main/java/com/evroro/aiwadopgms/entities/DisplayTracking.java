/*
 * Records one display check at a customer: the user and cpnyCode, the display and its sequence, a
 * quantity, a note, an image name, the session time, a status and the visit date. The only
 * constructor sets all eleven fields, and there is no setter, so the values stay as built unless
 * changed reflectively. qty and sessionTime are text and are passed through unchanged.
 */
package com.evroro.aiwadopgms.entities;

public class DisplayTracking {
    private String cpnyCode;
    private String userCode;
    private String custCode;
    private String displayCode;
    private String qty;
    private String note;
    private String imageName;
    private String sessionTime;
    /**
     * status is written by the constructor but has no getter, so it can be read only reflectively.
     */
    private String status;
    private String visitDate;
    private String displaySeqCode;

    /**
     * Arguments must come in this order. Every one is a String, so the compiler cannot catch two
     * swapped arguments such as qty and note.
     */
    public DisplayTracking(String cpnyCode, String userCode, String custCode, String displayCode, String qty, String note, String imageName, String sessionTime, String status, String visitDate, String displaySeqCode) {
        this.cpnyCode = cpnyCode;
        this.userCode = userCode;
        this.custCode = custCode;
        this.displayCode = displayCode;
        this.qty = qty;
        this.note = note;
        this.imageName = imageName;
        this.sessionTime = sessionTime;
        this.status = status;
        this.visitDate = visitDate;
        this.displaySeqCode = displaySeqCode;
    }

    public String getCpnyCode() {
        return cpnyCode;
    }

    public String getCustCode() {
        return custCode;
    }

    public String getDisplayCode() {
        return displayCode;
    }

    public String getDisplaySeqCode() {
        return displaySeqCode;
    }

    public String getImageName() {
        return imageName;
    }

    public String getNote() {
        return note;
    }

    public String getQty() {
        return qty;
    }

    public String getSessionTime() {
        return sessionTime;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getVisitDate() {
        return visitDate;
    }
}
