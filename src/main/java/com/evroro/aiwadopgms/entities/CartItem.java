/*
 * Holds one order header as text, each field a String: codes, dates, staff, discounts, money and
 * quantity totals, status and type. It also holds the order's product lines as CartItemDetail
 * objects. Each method only reads or stores a field and nothing is computed, parsed or checked, so
 * callers must parse numbers and dates themselves. Most fields have a getter and a setter;
 * custName and shipman have only a getter, returnDate only a setter, and list only a getter.
 */
package com.evroro.aiwadopgms.entities;

import java.util.ArrayList;
import java.util.List;

public class CartItem {
    /**
     * Stored as text. Double.parseDouble on it throws NullPointerException while it is unset
     * (null) and NumberFormatException on empty text.
     */
    private String amount;
    private String backOrderCode;
    /**
     * billDate, orderDate, shipDate and returnDate keep whatever text they are given, with no
     * format check. Comparing them as strings orders them by date only when they share a
     * fixed-width, year-first format.
     */
    private String billDate;
    private String cashier;
    private String code;
    private String contractCode;
    private String cpnyCode;
    private String custCode;
    /** The outlet's name, given by the order report. */
    private String custName;
    private String cycleNbr;
    private String docDisc;
    /**
     * The document discount comes as amount, ID, percent, sequence and manual variants, all
     * independent text; changing one updates neither the others nor amount.
     */
    private String docDiscID;
    private String docDiscPercent;
    private String docDiscSeq;
    private String docdiscManual;
    private String docdiscPercentManual;
    private String groupDisc;
    private String lineDisc;
    private String note;
    private String orderDate;
    /**
     * origAmt, taxAmt and txbAmt sit beside amount as separate text, and no relation between them
     * is computed or enforced here.
     */
    private String origAmt;
    private String reasonCode;
    private String salesman;
    private String shipDate;
    private String shipman;
    private String shippingFee;
    private String siteCode;
    private String status;
    private String taxAmt;
    private String totalDisc;
    /**
     * totalQty and totalQtyBottle are stored as given, not summed from list.
     */
    private String totalQty;
    private String totalQtyBottle;
    private String tranType;
    private String txbAmt;
    private String type;
    private String returnDate;
    /**
     * Starts as an empty ArrayList, so a new item returns an empty list rather than null. With no
     * setter, the same list object stays in place.
     */
    private List<CartItemDetail> list = new ArrayList<>();

    public String getAmount() {
        return amount;
    }

    /**
     * Each setter stores the given reference unchanged, so null and empty text are accepted.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBackOrderCode() {
        return backOrderCode;
    }

    public void setBackOrderCode(String backOrderCode) {
        this.backOrderCode = backOrderCode;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public String getCashier() {
        return cashier;
    }

    public void setCashier(String cashier) {
        this.cashier = cashier;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContractCode() {
        return contractCode;
    }

    public void setContractCode(String contractCode) {
        this.contractCode = contractCode;
    }

    public String getCpnyCode() {
        return cpnyCode;
    }

    public void setCpnyCode(String cpnyCode) {
        this.cpnyCode = cpnyCode;
    }

    public String getCustCode() {
        return custCode;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    /**
     * This class has no setter for custName, so it stays null unless the field is filled by some
     * means other than these methods.
     */
    public String getCustName() {
        return custName;
    }

    public String getCycleNbr() {
        return cycleNbr;
    }

    public void setCycleNbr(String cycleNbr) {
        this.cycleNbr = cycleNbr;
    }

    public String getDocDisc() {
        return docDisc;
    }

    public void setDocDisc(String docDisc) {
        this.docDisc = docDisc;
    }

    public String getDocDiscID() {
        return docDiscID;
    }

    public void setDocDiscID(String docDiscID) {
        this.docDiscID = docDiscID;
    }

    public String getDocDiscPercent() {
        return docDiscPercent;
    }

    public void setDocDiscPercent(String docDiscPercent) {
        this.docDiscPercent = docDiscPercent;
    }

    public String getDocDiscSeq() {
        return docDiscSeq;
    }

    public void setDocDiscSeq(String docDiscSeq) {
        this.docDiscSeq = docDiscSeq;
    }

    public String getDocdiscManual() {
        return docdiscManual;
    }

    public void setDocdiscManual(String docdiscManual) {
        this.docdiscManual = docdiscManual;
    }

    public String getDocdiscPercentManual() {
        return docdiscPercentManual;
    }

    public void setDocdiscPercentManual(String docdiscPercentManual) {
        this.docdiscPercentManual = docdiscPercentManual;
    }

    public String getGroupDisc() {
        return groupDisc;
    }

    public void setGroupDisc(String groupDisc) {
        this.groupDisc = groupDisc;
    }

    public String getLineDisc() {
        return lineDisc;
    }

    public void setLineDisc(String lineDisc) {
        this.lineDisc = lineDisc;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrigAmt() {
        return origAmt;
    }

    public void setOrigAmt(String origAmt) {
        this.origAmt = origAmt;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getSalesman() {
        return salesman;
    }

    public void setSalesman(String salesman) {
        this.salesman = salesman;
    }

    public String getShipDate() {
        return shipDate;
    }

    public void setShipDate(String shipDate) {
        this.shipDate = shipDate;
    }

    /**
     * Read-only here like custName: shipman has no setter in this class.
     */
    public String getShipman() {
        return shipman;
    }

    public String getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(String shippingFee) {
        this.shippingFee = shippingFee;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTaxAmt() {
        return taxAmt;
    }

    public void setTaxAmt(String taxAmt) {
        this.taxAmt = taxAmt;
    }

    public String getTotalDisc() {
        return totalDisc;
    }

    public void setTotalDisc(String totalDisc) {
        this.totalDisc = totalDisc;
    }

    public String getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(String totalQty) {
        this.totalQty = totalQty;
    }

    public String getTotalQtyBottle() {
        return totalQtyBottle;
    }

    public void setTotalQtyBottle(String totalQtyBottle) {
        this.totalQtyBottle = totalQtyBottle;
    }

    public String getTranType() {
        return tranType;
    }

    public void setTranType(String tranType) {
        this.tranType = tranType;
    }

    public String getTxbAmt() {
        return txbAmt;
    }

    public void setTxbAmt(String txbAmt) {
        this.txbAmt = txbAmt;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Nothing in this class reads returnDate back, since it has no getter.
     */
    public void setReturnDate(String returnDate) {
        this.returnDate = returnDate;
    }

    /**
     * Returns the live list, not a copy, so adding or removing lines through it changes this item.
     */
    public List<CartItemDetail> getList() {
        return list;
    }
}
