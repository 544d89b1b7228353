package com.evroro.aiwadopgms.entities;

public class CustomerInfo {
    private double amountTotal;
    private double amount_1;
    private double amount_2;
    private double amount_3;
    private String custCode;
    private String numOfMonth;
    private double aVG_AMOUNT;
    private String sKU;
    private double sUMCurrent;

    public double getAmountTotal() {
        return amountTotal;
    }

    public double getAmount_1() {
        return amount_1;
    }

    public double getAmount_2() {
        return amount_2;
    }

    public double getAmount_3() {
        return amount_3;
    }

    public String getCustCode() {
        return custCode;
    }

    public String getNumOfMonth() {
        return numOfMonth;
    }

    public double getaVG_AMOUNT() {
        return aVG_AMOUNT;
    }

    public String getsKU() {
        return sKU;
    }

    public double getsUMCurrent() {
        return sUMCurrent;
    }
}
