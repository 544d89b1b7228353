/*
 * Wraps a list of Discounts rows; getList returns that same list, or null.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class DiscountsResponse {
    private List<Discounts> list;

    public List<Discounts> getList() {
        return list;
    }
}
