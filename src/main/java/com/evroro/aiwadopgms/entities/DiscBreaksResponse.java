/*
 * Wraps a list of DiscBreaks rows; getList returns that same list, or null.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class DiscBreaksResponse {
    private List<DiscBreaks> list;

    public List<DiscBreaks> getList() {
        return list;
    }
}
