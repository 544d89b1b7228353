/*
 * Wraps the list of unit conversions. It stays null when the key is absent.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class UnitConversionsResponse {
    private List<UnitConversions> list;

    public List<UnitConversions> getList() {
        return list;
    }
}
