/*
 * Wraps a list of DiscItems rows; getList returns that same list, or null.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class DiscItemsResponse {
    private List<DiscItems> list;

    public List<DiscItems> getList() {
        return list;
    }
}
