/*
 * Wraps a list of DiscCusts rows; getList returns that same list, or null.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class DiscCustsResponse {
    private List<DiscCusts> list;

    public List<DiscCusts> getList() {
        return list;
    }
}
