/*
 * Carries one break's quantity, amount, unit and lineRef together with its discID, discSeqID,
 * breakBy, discFor and proAplForItem, plus a list of PromotionQty entries. Unlike the read-only
 * rows in this package, every field has a setter, so instances can be assembled in code. All
 * values other than the list are text, so whoever compares quantities or amounts must parse them.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

/**
 * One discount break that applies to a product today: its condition (quantity or amount), its
 * money discount, or the free goods it gives.
 */
public class DiscSeq_DiscCpny {
    /**
     * breakQty and breakAmt are separate fields with breakBy beside them, and no method here ties
     * breakBy to either one or requires only one to be filled.
     */
    private String breakQty;
    private String breakBy;
    private String discFor;
    private String discSeqID;
    private String discID;
    private String breakAmt;
    private String discAmt;
    private String proAplForItem;
    private String unit;
    private String lineRef;
    /**
     * discClass is write-only: setDiscClass stores it, but no getter reads it back.
     */
    private String discClass;
    /**
     * The list is stored and returned by reference, so changes made to it after setList show
     * through getList. It is null until set.
     */
    private List<PromotionQty> list;

    public String getBreakQty() {
        return breakQty;
    }

    public void setBreakQty(String breakQty) {
        this.breakQty = breakQty;
    }

    public String getBreakBy() {
        return breakBy;
    }

    public void setBreakBy(String breakBy) {
        this.breakBy = breakBy;
    }

    public String getDiscFor() {
        return discFor;
    }

    public void setDiscFor(String discFor) {
        this.discFor = discFor;
    }

    public String getDiscSeqID() {
        return discSeqID;
    }

    public void setDiscSeqID(String discSeqID) {
        this.discSeqID = discSeqID;
    }

    public String getDiscID() {
        return discID;
    }

    public void setDiscID(String discID) {
        this.discID = discID;
    }

    public String getBreakAmt() {
        return breakAmt;
    }

    public void setBreakAmt(String breakAmt) {
        this.breakAmt = breakAmt;
    }

    public String getDiscAmt() {
        return discAmt;
    }

    public void setDiscAmt(String discAmt) {
        this.discAmt = discAmt;
    }

    public String getProAplForItem() {
        return proAplForItem;
    }

    public void setProAplForItem(String proAplForItem) {
        this.proAplForItem = proAplForItem;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getLineRef() {
        return lineRef;
    }

    public void setLineRef(String lineRef) {
        this.lineRef = lineRef;
    }

    public void setDiscClass(String discClass) {
        this.discClass = discClass;
    }

    public List<PromotionQty> getList() {
        return list;
    }

    public void setList(List<PromotionQty> list) {
        this.list = list;
    }
}
