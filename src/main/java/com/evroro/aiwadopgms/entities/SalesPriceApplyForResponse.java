/*
 * Wraps the list of price-list assignments. It stays null when the key is absent.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class SalesPriceApplyForResponse {
    private List<SalesPriceApplyFor> list;

    public List<SalesPriceApplyFor> getList() {
        return list;
    }
}
