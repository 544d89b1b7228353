/*
 * Wraps a list of OutletPicsTracking records under the field named list.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class OutletPicsTrackingResponse {
    private List<OutletPicsTracking> list;

    public List<OutletPicsTracking> getList() {
        return list;
    }
}
