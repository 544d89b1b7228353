/*
 * Holds, as read-only text, one customer's last order date, a day count, a percentage and a flag.
 * No constructor or setter fills these fields, so they stay null unless set reflectively.
 */
package com.evroro.aiwadopgms.entities;

public class CustNoOrder {
    private String custCode;
    private String flag;
    private String lastOrderDate;
    private String numOfDate;
    private String percentDays;

    public String getCustCode() {
        return custCode;
    }

    public String getFlag() {
        return flag;
    }

    public String getLastOrderDate() {
        return lastOrderDate;
    }

    public String getNumOfDate() {
        return numOfDate;
    }

    public String getPercentDays() {
        return percentDays;
    }
}
