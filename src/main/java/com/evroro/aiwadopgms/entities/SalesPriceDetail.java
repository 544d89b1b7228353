/*
 * Holds one product's price on a price list in a given unit: the price with and without VAT, the
 * wholesale price with and without VAT, and the VAT itself. Every amount is a string, so a caller
 * must parse it and handle null or empty values before any arithmetic.
 */
package com.evroro.aiwadopgms.entities;

public class SalesPriceDetail {
    private String price;
    private String priceVAT;
    private String productCode;
    private String salePriceCode;
    private String unit;
    private String wholePrice;
    private String wholePriceVAT;
    /**
     * With upper-camel naming the key is VAT, which is why the accessors are named getvAT and
     * setvAT.
     */
    private String vAT;
    /**
     * A long with only a setter. With upper-camel naming it reads the JSON key ID, and it stays 0
     * when the key is missing.
     */
    private long iD;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceVAT() {
        return priceVAT;
    }

    public void setPriceVAT(String priceVAT) {
        this.priceVAT = priceVAT;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getSalePriceCode() {
        return salePriceCode;
    }

    public void setSalePriceCode(String salePriceCode) {
        this.salePriceCode = salePriceCode;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getWholePrice() {
        return wholePrice;
    }

    public void setWholePrice(String wholePrice) {
        this.wholePrice = wholePrice;
    }

    public String getWholePriceVAT() {
        return wholePriceVAT;
    }

    public void setWholePriceVAT(String wholePriceVAT) {
        this.wholePriceVAT = wholePriceVAT;
    }

    public String getvAT() {
        return vAT;
    }

    public void setvAT(String vAT) {
        this.vAT = vAT;
    }

    public void setiD(long iD) {
        this.iD = iD;
    }
}
