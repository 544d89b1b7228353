/*
 * Wraps a list of ProductGroup records under the field named list.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class ProductGroupResponse {
    private List<ProductGroup> list;

    public List<ProductGroup> getList() {
        return list;
    }
}
