/*
 * Wraps a list of ItemSite records under the field named list.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class ItemSiteResponse {
    private List<ItemSite> list;

    public List<ItemSite> getList() {
        return list;
    }
}
