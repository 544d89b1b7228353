/*
 * Wraps a list of CustNoOrder rows; getList returns that same list, or null.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class CustNoOrderResponse {
    private List<CustNoOrder> list;

    public List<CustNoOrder> getList() {
        return list;
    }
}
