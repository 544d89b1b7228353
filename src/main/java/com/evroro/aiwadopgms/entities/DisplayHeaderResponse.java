/*
 * Wraps a list of DisplayHeader rows; getList returns that same list, or null.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class DisplayHeaderResponse {
    private List<DisplayHeader> list;

    public List<DisplayHeader> getList() {
        return list;
    }
}
