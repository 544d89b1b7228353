/*
 * Wraps the list of shot types. It stays null when the key is absent.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class TypeShootResponse {
    private List<TypeOfShoots> list;

    public List<TypeOfShoots> getList() {
        return list;
    }
}
