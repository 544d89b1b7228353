/*
 * Wraps the server's list of route-plan rows. It stays null when the key is absent.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class RouteDetailResponse {
    private List<RouteDetail> list;

    public List<RouteDetail> getList() {
        return list;
    }
}
