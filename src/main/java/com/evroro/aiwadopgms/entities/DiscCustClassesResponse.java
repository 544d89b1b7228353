/*
 * Wraps a list of DiscCustClasses rows; getList returns that same list, or null.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class DiscCustClassesResponse {
    private List<DiscCustClasses> list;

    public List<DiscCustClasses> getList() {
        return list;
    }
}
