/*
 * Wraps a list of Customer rows; getList returns that same list, or null.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class CustomerResponse {
    private List<Customer> list;

    public List<Customer> getList() {
        return list;
    }
}
