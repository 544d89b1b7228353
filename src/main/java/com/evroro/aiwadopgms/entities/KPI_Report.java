/*
 * Holds one KPI report row with its code, description, target, progress and sort number, all
 * strings, so sortNbr "10" sorts before "9" unless it is parsed.
 */
package com.evroro.aiwadopgms.entities;

public class KPI_Report {
    private String descr;
    private String kpiCode;
    private String process;
    private String sortNbr;
    private String target;

    public String getDescr() {
        return descr;
    }

    public String getKpiCode() {
        return kpiCode;
    }

    public String getProcess() {
        return process;
    }

    public String getSortNbr() {
        return sortNbr;
    }

    public String getTarget() {
        return target;
    }
}
