/*
 * Wraps the server's list of reasons. It stays null when the key is absent.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class ReasonsResponse {
    private List<Reason> list;

    public List<Reason> getList() {
        return list;
    }
}
