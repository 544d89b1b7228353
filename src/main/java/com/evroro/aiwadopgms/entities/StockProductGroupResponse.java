/*
 * Wraps the list of stock product groups. It stays null when the key is absent.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class StockProductGroupResponse {
    private List<StockProductGroup> list;

    public List<StockProductGroup> getList() {
        return list;
    }
}
