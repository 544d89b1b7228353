/*
 * Wraps a list of OM_NoOrder records under the field named list.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class OM_NoOrderResponse {
    private List<OM_NoOrder> list;

    public List<OM_NoOrder> getList() {
        return list;
    }
}
