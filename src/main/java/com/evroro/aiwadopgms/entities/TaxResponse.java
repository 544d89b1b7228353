/*
 * Wraps the list of taxes. It stays null when the key is absent.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class TaxResponse {
    private List<Tax> list;

    public List<Tax> getList() {
        return list;
    }
}
