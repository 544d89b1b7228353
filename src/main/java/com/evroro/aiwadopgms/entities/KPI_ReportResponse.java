/*
 * Wraps a list of KPI_Report rows under the field named list.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class KPI_ReportResponse {
    private List<KPI_Report> list;

    public List<KPI_Report> getList() {
        return list;
    }
}
