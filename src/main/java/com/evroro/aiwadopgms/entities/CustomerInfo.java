/*
 * Holds sales figures for one customer: a total, three numbered amounts, an average, a current
 * sum, a month count and an sKU, each with a getter. Every field except custCode also has a
 * setter, so custCode stays null unless set reflectively. The numeric fields are doubles that
 * start at 0.0, so an amount that was never set reads as zero rather than as missing. numOfMonth
 * is text. No method relates the total, the three amounts and the average to one another.
 */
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

    public void setAmountTotal(double amountTotal) {
        this.amountTotal = amountTotal;
    }

    public void setAmount_1(double amount_1) {
        this.amount_1 = amount_1;
    }

    public void setAmount_2(double amount_2) {
        this.amount_2 = amount_2;
    }

    public void setAmount_3(double amount_3) {
        this.amount_3 = amount_3;
    }

    public void setNumOfMonth(String numOfMonth) {
        this.numOfMonth = numOfMonth;
    }

    public void setaVG_AMOUNT(double aVG_AMOUNT) {
        this.aVG_AMOUNT = aVG_AMOUNT;
    }

    public void setsKU(String sKU) {
        this.sKU = sKU;
    }

    public void setsUMCurrent(double sUMCurrent) {
        this.sUMCurrent = sUMCurrent;
    }
}
