package com.evroro.aiwadopgms.entities;

import java.util.List;

/**
 * The locations come under the key List; null when that key is missing.
 */
public class WhseLocsResponse {
    private List<WhseLocs> list;

    public List<WhseLocs> getList() {
        return list;
    }
}
