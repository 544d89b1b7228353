/*
 * Holds one notification with its code, its text, a short and a total description, its creation
 * time, and a from date and a to date. All values, dates included, are kept as unparsed strings.
 */
package com.evroro.aiwadopgms.entities;

public class Notification {
    private String code;
    private String createdTime;
    private String descr;
    private String fromDate;
    private String notification;
    private String toDate;
    private String totalDescr;

    public String getCode() {
        return code;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getDescr() {
        return descr;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getNotification() {
        return notification;
    }

    public String getToDate() {
        return toDate;
    }

    public String getTotalDescr() {
        return totalDescr;
    }
}
