/*
 * Wraps a list of DiscSetups rows; getList returns that same list, or null.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class DiscSetupsResponse {
    private List<DiscSetups> list;

    public List<DiscSetups> getList() {
        return list;
    }
}
