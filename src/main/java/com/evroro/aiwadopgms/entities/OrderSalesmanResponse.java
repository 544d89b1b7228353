/*
 * Wraps a list of OrderSalesman rows under the field named list.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class OrderSalesmanResponse {
    private List<OrderSalesman> list;

    public List<OrderSalesman> getList() {
        return list;
    }
}
