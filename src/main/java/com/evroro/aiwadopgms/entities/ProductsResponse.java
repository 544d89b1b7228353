/*
 * Wraps a list of Product records under the field named list.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class ProductsResponse {
    private List<Product> list;

    public List<Product> getList() {
        return list;
    }
}
