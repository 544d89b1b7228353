/*
 * Holds one order line as data: product, quantities, prices, discounts at line, group and document
 * level, tax, warehouse, pallet and promotion fields, each with a plain getter and setter. The
 * money values amount, origAmt, taxAmt, txbAmt and total are doubles, while price and quantity
 * values are Strings. Any arithmetic that mixes the two must parse the text first. No method
 * computes, checks or links one field to another.
 */
package com.evroro.aiwadopgms.entities;

import com.google.gson.annotations.SerializedName;

public class CartItemDetail {
    /**
     * As a primitive, amount starts at 0.0 and can never be null, so an amount that was never set
     * reads the same as a real zero. origAmt, taxAmt, txbAmt and total work the same way.
     */
    private double amount;
    private String bottleCode;
    private String code;
    private String cpnyCode;
    private String discID;
    private String discSeq;
    private String docDisc;
    private String docDiscID;
    private String docDiscPercent;
    private String docDiscSeqID;
    /**
     * freeItem and isPromotion are text, not booleans, so callers must compare their contents;
     * this class gives them no fixed values.
     */
    private String freeItem;
    private String groupDisc;
    private String groupDiscID;
    private String groupDiscManual;
    private String groupDiscPercent;
    private String groupDiscSeq;
    private String lineDisc;
    private String lineDiscManual;
    private String lineDiscPercent;
    private String lineDiscPercentManual;
    private String note;
    private String orderCode;
    /**
     * Sums of these doubles can show binary rounding: 0.1 + 0.2 gives 0.30000000000000004, so
     * round before showing or comparing totals.
     */
    private double origAmt;
    private String palletCode;
    private String parentProductCode;
    /**
     * Unlike amount, price is text, so working out a line value needs parsing. For example, price
     * "12.5" with qty "4" gives 12.5 * 4 = 50.0. Double.parseDouble throws on null or empty text.
     */
    private String price;
    private String priceManual;
    private String productCode;
    private String productType;
    /**
     * qty, qtyBox and qtyOdd are separate text values, and nothing here keeps them in step with
     * each other.
     */
    private String qty;
    private String qtyBox;
    private String qtyOdd;
    private String siteCode;
    private String status;
    private double taxAmt;
    private String taxID;
    private double txbAmt;
    private String unit;
    private String unitMuldiv;
    private String unitRate;
    private String whseLoc;
    /** Of a draft order line (PDA_Upload_OrderDetail), and of a reported one. */
    @SerializedName("SF_ID")
    private String sf_ID;
    private String name;
    private String priceVAT;
    private String cnvtfact;
    private String isPromotion;
    private double total;
    /**
     * False until setMatch(true) is called. As a primitive it has no unset state, so a flag that
     * was never set reads the same as one set to false.
     */
    private boolean match;
    /** The delivery: VAT percent, the ordered product a free line goes with, and what can be delivered. */
    private String vat;
    private String lineFor;
    private String lineref;
    /**
     * descr and name are separate fields with separate accessors; setting one leaves the other
     * unchanged.
     */
    private String descr;
    private String typePromotion;
    private String qtyAvail;
    private String qtyAvailCS;
    private String qtyAvailEA;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getBottleCode() {
        return bottleCode;
    }

    public void setBottleCode(String bottleCode) {
        this.bottleCode = bottleCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCpnyCode() {
        return cpnyCode;
    }

    public void setCpnyCode(String cpnyCode) {
        this.cpnyCode = cpnyCode;
    }

    public String getDiscID() {
        return discID;
    }

    public void setDiscID(String discID) {
        this.discID = discID;
    }

    public String getDiscSeq() {
        return discSeq;
    }

    public void setDiscSeq(String discSeq) {
        this.discSeq = discSeq;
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

    public String getDocDiscSeqID() {
        return docDiscSeqID;
    }

    public void setDocDiscSeqID(String docDiscSeqID) {
        this.docDiscSeqID = docDiscSeqID;
    }

    public String getFreeItem() {
        return freeItem;
    }

    public void setFreeItem(String freeItem) {
        this.freeItem = freeItem;
    }

    public String getGroupDisc() {
        return groupDisc;
    }

    public void setGroupDisc(String groupDisc) {
        this.groupDisc = groupDisc;
    }

    public String getGroupDiscID() {
        return groupDiscID;
    }

    public void setGroupDiscID(String groupDiscID) {
        this.groupDiscID = groupDiscID;
    }

    public String getGroupDiscManual() {
        return groupDiscManual;
    }

    public void setGroupDiscManual(String groupDiscManual) {
        this.groupDiscManual = groupDiscManual;
    }

    public String getGroupDiscPercent() {
        return groupDiscPercent;
    }

    public void setGroupDiscPercent(String groupDiscPercent) {
        this.groupDiscPercent = groupDiscPercent;
    }

    public String getGroupDiscSeq() {
        return groupDiscSeq;
    }

    public void setGroupDiscSeq(String groupDiscSeq) {
        this.groupDiscSeq = groupDiscSeq;
    }

    public String getLineDisc() {
        return lineDisc;
    }

    public void setLineDisc(String lineDisc) {
        this.lineDisc = lineDisc;
    }

    public String getLineDiscManual() {
        return lineDiscManual;
    }

    public void setLineDiscManual(String lineDiscManual) {
        this.lineDiscManual = lineDiscManual;
    }

    public String getLineDiscPercent() {
        return lineDiscPercent;
    }

    public void setLineDiscPercent(String lineDiscPercent) {
        this.lineDiscPercent = lineDiscPercent;
    }

    public String getLineDiscPercentManual() {
        return lineDiscPercentManual;
    }

    public void setLineDiscPercentManual(String lineDiscPercentManual) {
        this.lineDiscPercentManual = lineDiscPercentManual;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public double getOrigAmt() {
        return origAmt;
    }

    public void setOrigAmt(double origAmt) {
        this.origAmt = origAmt;
    }

    public String getPalletCode() {
        return palletCode;
    }

    public void setPalletCode(String palletCode) {
        this.palletCode = palletCode;
    }

    public String getParentProductCode() {
        return parentProductCode;
    }

    public void setParentProductCode(String parentProductCode) {
        this.parentProductCode = parentProductCode;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceManual() {
        return priceManual;
    }

    public void setPriceManual(String priceManual) {
        this.priceManual = priceManual;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getQtyBox() {
        return qtyBox;
    }

    public void setQtyBox(String qtyBox) {
        this.qtyBox = qtyBox;
    }

    public String getQtyOdd() {
        return qtyOdd;
    }

    public void setQtyOdd(String qtyOdd) {
        this.qtyOdd = qtyOdd;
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

    public double getTaxAmt() {
        return taxAmt;
    }

    public void setTaxAmt(double taxAmt) {
        this.taxAmt = taxAmt;
    }

    public String getTaxID() {
        return taxID;
    }

    public void setTaxID(String taxID) {
        this.taxID = taxID;
    }

    public double getTxbAmt() {
        return txbAmt;
    }

    public void setTxbAmt(double txbAmt) {
        this.txbAmt = txbAmt;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnitMuldiv() {
        return unitMuldiv;
    }

    public void setUnitMuldiv(String unitMuldiv) {
        this.unitMuldiv = unitMuldiv;
    }

    public String getUnitRate() {
        return unitRate;
    }

    public void setUnitRate(String unitRate) {
        this.unitRate = unitRate;
    }

    public String getWhseLoc() {
        return whseLoc;
    }

    public void setWhseLoc(String whseLoc) {
        this.whseLoc = whseLoc;
    }

    /**
     * The accessor names follow the Java field sf_ID, not the JSON key SF_ID.
     */
    public String getSf_ID() {
        return sf_ID;
    }

    public void setSf_ID(String sf_ID) {
        this.sf_ID = sf_ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPriceVAT() {
        return priceVAT;
    }

    public void setPriceVAT(String priceVAT) {
        this.priceVAT = priceVAT;
    }

    public String getCnvtfact() {
        return cnvtfact;
    }

    public void setCnvtfact(String cnvtfact) {
        this.cnvtfact = cnvtfact;
    }

    public String getIsPromotion() {
        return isPromotion;
    }

    public void setIsPromotion(String isPromotion) {
        this.isPromotion = isPromotion;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    /**
     * The boolean getter uses the is prefix, so bean-style tools see a property named match.
     */
    public boolean isMatch() {
        return match;
    }

    public void setMatch(boolean match) {
        this.match = match;
    }

    /**
     * The accessors spell VAT in capitals while the field is vat. Gson's default mapping goes by
     * field name, so the JSON key stays vat.
     */
    public String getVAT() {
        return vat;
    }

    public void setVAT(String vat) {
        this.vat = vat;
    }

    public String getLineFor() {
        return lineFor;
    }

    public void setLineFor(String lineFor) {
        this.lineFor = lineFor;
    }

    public String getLineref() {
        return lineref;
    }

    public void setLineref(String lineref) {
        this.lineref = lineref;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getTypePromotion() {
        return typePromotion;
    }

    public void setTypePromotion(String typePromotion) {
        this.typePromotion = typePromotion;
    }

    /**
     * qtyAvail, qtyAvailCS and qtyAvailEA are independent text values, so setting one does not
     * update the others.
     */
    public String getQtyAvail() {
        return qtyAvail;
    }

    public void setQtyAvail(String qtyAvail) {
        this.qtyAvail = qtyAvail;
    }

    public String getQtyAvailCS() {
        return qtyAvailCS;
    }

    public void setQtyAvailCS(String qtyAvailCS) {
        this.qtyAvailCS = qtyAvailCS;
    }

    public String getQtyAvailEA() {
        return qtyAvailEA;
    }

    public void setQtyAvailEA(String qtyAvailEA) {
        this.qtyAvailEA = qtyAvailEA;
    }
}
