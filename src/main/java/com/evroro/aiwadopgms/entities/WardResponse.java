/*
 * Wraps the list of wards as AddressCode entries. It stays null when the key is absent.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class WardResponse {
    private List<AddressCode> list;

    public List<AddressCode> getList() {
        return list;
    }
}
