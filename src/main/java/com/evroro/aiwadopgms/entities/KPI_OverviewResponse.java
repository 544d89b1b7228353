/*
 * Wraps a list of KPI_Overview rows under the field named list.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class KPI_OverviewResponse {
    private List<KPI_Overview> list;

    public List<KPI_Overview> getList() {
        return list;
    }
}
