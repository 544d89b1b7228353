/*
 * Wraps the list of week cycles. It stays null when the key is absent.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class WeekCycleResponse {
    private List<Cycle> list;

    public List<Cycle> getList() {
        return list;
    }
}
