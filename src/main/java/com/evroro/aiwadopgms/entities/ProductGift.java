package com.evroro.aiwadopgms.entities;

public class ProductGift {
    private String productCode;
    private String productName;

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }
}
