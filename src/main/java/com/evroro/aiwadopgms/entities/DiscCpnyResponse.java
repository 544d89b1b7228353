/*
 * Wraps a list of DiscCpny rows; getList returns that same list, or null.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class DiscCpnyResponse {
    private List<DiscCpny> list;

    public List<DiscCpny> getList() {
        return list;
    }
}
