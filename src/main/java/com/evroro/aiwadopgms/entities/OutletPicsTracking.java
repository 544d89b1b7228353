/*
 * Records one photo taken at a customer on a visit, with the shoot type, the image file name, the
 * session time and a note. It also holds an isClose value and a reason code, each kept as a string
 * and read through getters.
 */
package com.evroro.aiwadopgms.entities;

public class OutletPicsTracking {
    private String cpnyCode;
    private String userCode;
    private String custCode;
    private String visitDate;
    private String typeOfShootID;
    private String imageName;
    private String sessionTime;
    private String note;
    private String isClose;
    private String reasonCode;
    /**
     * unSuccess is not a constructor parameter, so getUnSuccess returns null for every object
     * built by that constructor.
     */
    private String unSuccess;

    /**
     * Ten String arguments fill ten fields in declaration order. Since all share one type, a
     * swapped pair such as imageName and sessionTime compiles and is stored as given.
     */
    public OutletPicsTracking(String cpnyCode, String userCode, String custCode, String visitDate, String typeOfShootID, String imageName, String sessionTime, String note, String isClose, String reasonCode) {
        this.cpnyCode = cpnyCode;
        this.userCode = userCode;
        this.custCode = custCode;
        this.visitDate = visitDate;
        this.typeOfShootID = typeOfShootID;
        this.imageName = imageName;
        this.sessionTime = sessionTime;
        this.note = note;
        this.isClose = isClose;
        this.reasonCode = reasonCode;
    }

    public String getCpnyCode() {
        return cpnyCode;
    }

    public String getCustCode() {
        return custCode;
    }

    public String getImageName() {
        return imageName;
    }

    public String getIsClose() {
        return isClose;
    }

    public String getNote() {
        return note;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public String getSessionTime() {
        return sessionTime;
    }

    public String getTypeOfShootID() {
        return typeOfShootID;
    }

    public String getUnSuccess() {
        return unSuccess;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getVisitDate() {
        return visitDate;
    }
}
