/*
 * Holds one KPI row with its code, description, target, progress for today and for the month,
 * percent, remaining amount and sort number. Every value is a string, so sorting rows by sortNbr
 * as text puts "10" before "9" unless the value is parsed first.
 */
package com.evroro.aiwadopgms.entities;

public class KPI_Overview {
    private String descr;
    private String kpiCode;
    private String percent;
    private String processMonth;
    private String processToday;
    private String remain;
    private String sortNbr;
    private String target;

    public String getDescr() {
        return descr;
    }

    public String getKpiCode() {
        return kpiCode;
    }

    public String getPercent() {
        return percent;
    }

    public String getProcessMonth() {
        return processMonth;
    }

    public String getProcessToday() {
        return processToday;
    }

    public String getRemain() {
        return remain;
    }

    public String getSortNbr() {
        return sortNbr;
    }

    public String getTarget() {
        return target;
    }
}
