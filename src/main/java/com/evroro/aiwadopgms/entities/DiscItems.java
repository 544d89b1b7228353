/*
 * Holds one item row under a discID and discSeqID: productCode, unit, bundleOrItem, bundleAmt and
 * bundleQty. All of them are read-only text, so bundleAmt and bundleQty need parsing before use in
 * arithmetic, and unset fields are null.
 */
package com.evroro.aiwadopgms.entities;

public class DiscItems {
    private String bundleAmt;
    private String bundleOrItem;
    private String bundleQty;
    private String discID;
    private String discSeqID;
    private String iD;
    private String productCode;
    private String unit;

    public String getBundleAmt() {
        return bundleAmt;
    }

    public String getBundleOrItem() {
        return bundleOrItem;
    }

    public String getBundleQty() {
        return bundleQty;
    }

    public String getDiscID() {
        return discID;
    }

    public String getDiscSeqID() {
        return discSeqID;
    }

    public String getID() {
        return iD;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getUnit() {
        return unit;
    }
}
