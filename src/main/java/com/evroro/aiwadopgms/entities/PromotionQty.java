/*
 * Holds one free-goods line of a discount break: the gift's quantity and product, a unit
 * conversion (factor, from and to units) and the references of its discount, its sequence and its
 * line. Fields are filled through the setters. Only the quantity, product name and gift unit can
 * be read back through getters.
 */
package com.evroro.aiwadopgms.entities;

/**
 * One free good of a discount break: the product given, its quantity and unit.
 */
public class PromotionQty {
    /**
     * An int, so it reads 0 until set, and a gift quantity can never be fractional.
     */
    private int qty;
    private String nameProduct;
    /**
     * The conversion factor between fromUnit and toUnit, kept as an int.
     */
    private int cnvtFact;
    private String fromUnit;
    private String toUnit;
    private String giftUnit;
    private String giftProduct;
    private String discID;
    private String discSeqID;
    private String lineref;

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public String getNameProduct() {
        return nameProduct;
    }

    public void setNameProduct(String nameProduct) {
        this.nameProduct = nameProduct;
    }

    public void setCnvtFact(int cnvtFact) {
        this.cnvtFact = cnvtFact;
    }

    public void setFromUnit(String fromUnit) {
        this.fromUnit = fromUnit;
    }

    public void setToUnit(String toUnit) {
        this.toUnit = toUnit;
    }

    public String getGiftUnit() {
        return giftUnit;
    }

    public void setGiftUnit(String giftUnit) {
        this.giftUnit = giftUnit;
    }

    public void setGiftProduct(String giftProduct) {
        this.giftProduct = giftProduct;
    }

    public void setDiscID(String discID) {
        this.discID = discID;
    }

    public void setDiscSeqID(String discSeqID) {
        this.discSeqID = discSeqID;
    }

    public void setLineref(String lineref) {
        this.lineref = lineref;
    }
}
