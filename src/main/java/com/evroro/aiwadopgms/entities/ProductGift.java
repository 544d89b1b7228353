/*
 * Holds one gift or promotion line with its product code, name and type, an int quantity and a
 * unit, a line reference, an order code and a double promotion value. Every field has a setter and
 * the class has only the implicit no-argument constructor, so a line starts with nulls and zeros
 * and is filled one setter at a time.
 */
package com.evroro.aiwadopgms.entities;

/**
 * A gift that a consumer gets for points (GetListProductGift: Promotion is its cost in points), or
 * a gift or promotion line of the draft order.
 */
public class ProductGift {
    private String orderCode;
    private String lineRef;
    private String productCode;
    private String productName;
    private String producyType;
    /**
     * qty is an int, so it can hold only whole quantities.
     */
    private int qty;
    private String unit;
    private double promotion;

    /**
     * orderCode has a setter but no getter, so a value written here cannot be read back through
     * this class.
     */
    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getLineRef() {
        return lineRef;
    }

    public void setLineRef(String lineRef) {
        this.lineRef = lineRef;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProducyType() {
        return producyType;
    }

    public void setProducyType(String producyType) {
        this.producyType = producyType;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getPromotion() {
        return promotion;
    }

    public void setPromotion(double promotion) {
        this.promotion = promotion;
    }
}
