/*
 * Holds one order row, built by the twelve-argument constructor and read through five getters,
 * with no setters.
 */
package com.evroro.aiwadopgms.entities;

/**
 * A customer's order as the local [Order] table holds it.
 */
public class Order {
    private String code;
    private String createDate;
    private String shipDate;
    private String sKU;
    private double amount;
    private String amt;
    private String lineDisc;
    private String origAmt;
    private String note;
    /**
     * isSync is a string rather than a boolean, so callers compare its text instead of testing it
     * as a flag.
     */
    private String isSync;
    private String groupDisc;
    private String docDisc;

    /**
     * Arguments are stored in parameter order. amount is the only numeric one, while amt, origAmt,
     * lineDisc, groupDisc and docDisc stay strings and must be parsed before any arithmetic.
     */
    public Order(String code, String createDate, String shipDate, String sKU, double amount, String amt, String lineDisc,
                 String origAmt, String note, String isSync, String groupDisc, String docDisc) {
        this.code = code;
        this.createDate = createDate;
        this.shipDate = shipDate;
        this.sKU = sKU;
        this.amount = amount;
        this.amt = amt;
        this.lineDisc = lineDisc;
        this.origAmt = origAmt;
        this.note = note;
        this.isSync = isSync;
        this.groupDisc = groupDisc;
        this.docDisc = docDisc;
    }

    public String getCode() {
        return code;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getsKU() {
        return sKU;
    }

    public double getAmount() {
        return amount;
    }

    public String getIsSync() {
        return isSync;
    }
}
