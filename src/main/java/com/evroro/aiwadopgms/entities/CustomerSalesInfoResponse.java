/*
 * Nests the item type inside its response, so both are read through getItem.
 */
package com.evroro.aiwadopgms.entities;

/**
 * The day's sales and visit times of one customer (GET_CUSTOMER_SALE_INFO).
 */
public class CustomerSalesInfoResponse {
    /**
     * item is null when no item was set, so callers must check it before reading amount or times.
     */
    private CustomerSalesInfo item;

    public CustomerSalesInfo getItem() {
        return item;
    }

    /**
     * The class is static, so it can exist without an enclosing response. amount starts at 0.0,
     * and both times are text that stays null unless set.
     */
    public static class CustomerSalesInfo {
        private double amount;
        private String checkinTime;
        private String checkoutTime;

        public double getAmount() {
            return amount;
        }

        public String getCheckinTime() {
            return checkinTime;
        }

        public String getCheckoutTime() {
            return checkoutTime;
        }
    }
}
