/*
 * Holds the record of one sync run by a salesman, with the company code, start and end times,
 * location, network status, a version, a status and a message. Unlike the read-only records
 * nearby, every field has a public setter and the class has only the implicit constructor. A
 * caller therefore fills the record field by field, and any field it never sets stays null.
 */
package com.evroro.aiwadopgms.entities;

public class OM_CheckSync {
    private String cpnyCode;
    private String endSync;
    /**
     * Latitude and longitude are strings here, unlike the double fields of LocationTracking, so a
     * coordinate must be turned into text before it is set.
     */
    private String lat;
    private String lng;
    private String message;
    private String networkStatus;
    private String salesmanCode;
    private String startSync;
    private String status;
    private String version;

    public String getCpnyCode() {
        return cpnyCode;
    }

    public void setCpnyCode(String cpnyCode) {
        this.cpnyCode = cpnyCode;
    }

    public String getEndSync() {
        return endSync;
    }

    public void setEndSync(String endSync) {
        this.endSync = endSync;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNetworkStatus() {
        return networkStatus;
    }

    public void setNetworkStatus(String networkStatus) {
        this.networkStatus = networkStatus;
    }

    public String getSalesmanCode() {
        return salesmanCode;
    }

    public void setSalesmanCode(String salesmanCode) {
        this.salesmanCode = salesmanCode;
    }

    public String getStartSync() {
        return startSync;
    }

    public void setStartSync(String startSync) {
        this.startSync = startSync;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
