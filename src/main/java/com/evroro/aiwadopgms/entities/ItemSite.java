/*
 * Holds the available quantity of one product code for one company code, kept as a string rather
 * than a number.
 */
package com.evroro.aiwadopgms.entities;

public class ItemSite {
    private String cpnyCode;
    private String productCode;
    private String qtyAvail;

    public String getCpnyCode() {
        return cpnyCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getQtyAvail() {
        return qtyAvail;
    }
}
