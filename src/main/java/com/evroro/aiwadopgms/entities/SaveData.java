/*
 * Carries the identifiers of one customer visit: the last activity, the session number, the
 * customer's code, name, company and class, and the draft order code. Every field is a string and
 * null until its setter runs.
 */
package com.evroro.aiwadopgms.entities;

/**
 * The visit in progress, kept in the settings from check-in until check-out.
 */
public class SaveData {
    private String lastActivity;
    /**
     * The session number identifies this visit. Callers read it back with getSessionNbr, so set it
     * before any use.
     */
    private String sessionNbr;
    private String cuscode;
    private String name;
    private String cpnyCode;
    /**
     * The customer's class code, kept next to the company code for the customer being visited.
     */
    private String custClassCode;
    /** The draft order of the visit (PDA_Upload_Order.Code), made by the order screen. */
    private String orderCode;

    public void setLastActivity(String lastActivity) {
        this.lastActivity = lastActivity;
    }

    public String getSessionNbr() {
        return sessionNbr;
    }

    public void setSessionNbr(String sessionNbr) {
        this.sessionNbr = sessionNbr;
    }

    public String getCuscode() {
        return cuscode;
    }

    public void setCuscode(String cuscode) {
        this.cuscode = cuscode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCpnyCode() {
        return cpnyCode;
    }

    public void setCpnyCode(String cpnyCode) {
        this.cpnyCode = cpnyCode;
    }

    public String getCustClassCode() {
        return custClassCode;
    }

    public void setCustClassCode(String custClassCode) {
        this.custClassCode = custClassCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
}
