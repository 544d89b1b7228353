/*
 * Wraps a list of DiscItemClasses rows; getList returns that same list, or null.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class DiscItemClassesResponse {
    private List<DiscItemClasses> list;

    public List<DiscItemClasses> getList() {
        return list;
    }
}
