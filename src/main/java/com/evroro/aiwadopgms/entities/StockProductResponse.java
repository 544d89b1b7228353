/*
 * Wraps the list of counted stock products. It stays null when the key is absent.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class StockProductResponse {
    private List<StockProduct> list;

    public List<StockProduct> getList() {
        return list;
    }
}
