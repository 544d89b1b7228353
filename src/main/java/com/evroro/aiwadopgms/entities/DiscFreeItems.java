/*
 * Holds one free-item row under a discID, discSeqID and lineRef: productCode, qty, unit,
 * siteFreeItem and whseLocFreeItem. Every field is read-only text, so qty must be parsed before
 * any arithmetic, and it is null when unset.
 */
package com.evroro.aiwadopgms.entities;

public class DiscFreeItems {
    private String discID;
    private String discSeqID;
    private String iD;
    private String lineRef;
    private String productCode;
    private String qty;
    private String siteFreeItem;
    private String unit;
    private String whseLocFreeItem;

    public String getDiscID() {
        return discID;
    }

    public String getDiscSeqID() {
        return discSeqID;
    }

    public String getID() {
        return iD;
    }

    public String getLineRef() {
        return lineRef;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getQty() {
        return qty;
    }

    public String getSiteFreeItem() {
        return siteFreeItem;
    }

    public String getUnit() {
        return unit;
    }

    public String getWhseLocFreeItem() {
        return whseLocFreeItem;
    }
}
