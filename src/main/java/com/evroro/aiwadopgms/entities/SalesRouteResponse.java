/*
 * Wraps the list of sales routes. It stays null when the key is absent.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class SalesRouteResponse {
    private List<SalesRoute> list;

    public List<SalesRoute> getList() {
        return list;
    }
}
