/*
 * Records one location fix for a user, which may be tied to a customer code. Each record carries
 * coordinates, accuracy, battery and network status, a session number and time, a type and a note.
 * The record is built whole by the single constructor and read through getters, and no setter
 * exists, so nothing outside the class can change it after construction.
 */
package com.evroro.aiwadopgms.entities;

public class LocationTracking {
    private String cpnyCode;
    private String userCode;
    private String custCode;
    private String type;
    private String sessionNbr;
    private String sessionTime;
    private String batteryPercent;
    private String networkStatus;
    /**
     * Latitude, longitude and accuracy are doubles, while battery and network status stay as
     * strings.
     */
    private double lat;
    private double lng;
    private double acccuracy;
    private String note;
    private long iD;
    /**
     * sync is not a constructor parameter, so isSync returns false for every object built through
     * that constructor.
     */
    private boolean sync;

    /**
     * Arguments are stored one to one in the same order as the fields, and most of them are
     * Strings, so a swapped pair such as userCode and custCode still compiles and is stored
     * without any check.
     */
    public LocationTracking(String cpnyCode, String userCode, String custCode, String type, String sessionNbr, String sessionTime, String batteryPercent, String networkStatus, double lat, double lng, double acccuracy, String note, long iD) {
        this.cpnyCode = cpnyCode;
        this.userCode = userCode;
        this.custCode = custCode;
        this.type = type;
        this.sessionNbr = sessionNbr;
        this.sessionTime = sessionTime;
        this.batteryPercent = batteryPercent;
        this.networkStatus = networkStatus;
        this.lat = lat;
        this.lng = lng;
        this.acccuracy = acccuracy;
        this.note = note;
        this.iD = iD;
    }

    public double getAcccuracy() {
        return acccuracy;
    }

    public String getBatteryPercent() {
        return batteryPercent;
    }

    public String getCpnyCode() {
        return cpnyCode;
    }

    public String getCustCode() {
        return custCode;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getNetworkStatus() {
        return networkStatus;
    }

    public String getNote() {
        return note;
    }

    public String getSessionTime() {
        return sessionTime;
    }

    public String getType() {
        return type;
    }

    public String getUserCode() {
        return userCode;
    }

    public boolean isSync() {
        return sync;
    }
}
