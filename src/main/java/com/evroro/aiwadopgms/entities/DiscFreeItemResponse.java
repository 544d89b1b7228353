/*
 * Wraps a list of DiscFreeItems rows; getList returns that same list, or null.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class DiscFreeItemResponse {
    private List<DiscFreeItems> list;

    public List<DiscFreeItems> getList() {
        return list;
    }
}
