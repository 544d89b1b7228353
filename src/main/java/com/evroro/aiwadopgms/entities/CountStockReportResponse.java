/*
 * Wraps the list of CountStockReport rows as cartItems, which is null when absent.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class CountStockReportResponse {
    private List<CountStockReport> cartItems;

    public List<CountStockReport> getCartItems() {
        return cartItems;
    }
}
