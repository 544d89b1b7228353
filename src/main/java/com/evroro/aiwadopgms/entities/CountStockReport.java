package com.evroro.aiwadopgms.entities;

/**
 * One outlet's stock count on one day, as the count-stock report lists it.
 */
public class CountStockReport {
    /**
     * One outlet's stock count on one day.
     */
    private String custCode;
    private String custName;
    /**
     * The count arrives as text; callers parse it, and it is null when absent.
     */
    private String qty;
    private String visitDate;

    public String getCustCode() {
        return custCode;
    }

    public String getCustName() {
        return custName;
    }

    public String getQty() {
        return qty;
    }

    public String getVisitDate() {
        return visitDate;
    }
}
