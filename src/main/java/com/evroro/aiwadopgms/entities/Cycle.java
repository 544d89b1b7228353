/*
 * Holds one cycle's iD, cycle, week and year with its fromDate and toDate, all as read-only text.
 * No method checks that fromDate precedes toDate.
 */
package com.evroro.aiwadopgms.entities;

public class Cycle {
    private String cycle;
    private String fromDate;
    private String iD;
    private String toDate;
    private String week;
    private String year;

    public String getCycle() {
        return cycle;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getID() {
        return iD;
    }

    public String getToDate() {
        return toDate;
    }

    public String getWeek() {
        return week;
    }

    public String getYear() {
        return year;
    }
}
