/*
 * Wraps a list of DiscSeqs rows; getList returns that same list, or null.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class DiscSeqsResponse {
    private List<DiscSeqs> list;

    public List<DiscSeqs> getList() {
        return list;
    }
}
