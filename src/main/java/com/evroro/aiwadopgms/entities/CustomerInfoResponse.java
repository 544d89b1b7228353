/*
 * Wraps a list of CustomerInfo rows; getList returns that same list, or null.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class CustomerInfoResponse {
    private List<CustomerInfo> list;

    public List<CustomerInfo> getList() {
        return list;
    }
}
