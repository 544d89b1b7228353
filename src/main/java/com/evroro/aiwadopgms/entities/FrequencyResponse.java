/*
 * Wraps a list of Frequency entries under the field named list.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class FrequencyResponse {
    private List<Frequency> list;

    public List<Frequency> getList() {
        return list;
    }
}
