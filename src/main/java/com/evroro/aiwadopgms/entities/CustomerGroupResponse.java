/*
 * Wraps a list of CustomerGroup rows; getList returns that same list, or null.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class CustomerGroupResponse {
    private List<CustomerGroup> list;

    public List<CustomerGroup> getList() {
        return list;
    }
}
