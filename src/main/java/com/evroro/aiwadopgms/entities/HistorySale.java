package com.evroro.aiwadopgms.entities;

/**
 * One of the products a customer bought most in the current cycle: its total quantity in one unit.
 */
public class HistorySale {
    private String productCode;
    private String descr;
    /**
     * A whole-number total counted in the unit held by unit, not in a fixed base unit.
     */
    private int qty;
    private String unit;

    /**
     * Sets every field once; there are no setters, so the record cannot change after creation.
     */
    public HistorySale(String productCode, String descr, int qty, String unit) {
        this.productCode = productCode;
        this.descr = descr;
        this.qty = qty;
        this.unit = unit;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getDescr() {
        return descr;
    }

    public int getQty() {
        return qty;
    }

    public String getUnit() {
        return unit;
    }
}
