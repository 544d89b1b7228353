/*
 * Wraps a list of DisplayDetail rows; getList returns that same list, or null.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class DisplayDetailResponse {
    private List<DisplayDetail> list;

    public List<DisplayDetail> getList() {
        return list;
    }
}
