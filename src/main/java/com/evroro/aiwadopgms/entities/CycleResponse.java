/*
 * Wraps a list of Cycle rows; getList returns that same list, or null.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class CycleResponse {
    private List<Cycle> list;

    public List<Cycle> getList() {
        return list;
    }
}
