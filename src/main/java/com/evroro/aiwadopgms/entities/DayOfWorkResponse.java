/*
 * Wraps a single DayOfWork item, which is null when none was set.
 */
package com.evroro.aiwadopgms.entities;

public class DayOfWorkResponse {
    private DayOfWork item;

    public DayOfWork getItem() {
        return item;
    }
}
