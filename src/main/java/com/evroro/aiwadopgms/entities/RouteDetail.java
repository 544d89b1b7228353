/*
 * Holds one row of a route plan: the company, cycle, weekday, route, salesman, three shift values,
 * status, visit date and visit sort. All of these are read-only strings filled by parsing.
 */
package com.evroro.aiwadopgms.entities;

public class RouteDetail {
    private String code;
    private String cpnyCode;
    private String cycleCode;
    private String dayOfWeek;
    private String routeID;
    private String salesman;
    private String shift1;
    private String shift2;
    private String shift3;
    private String status;
    private String visitDate;
    /**
     * A string, so sorting visits by it needs a numeric parse first. As text, "10" sorts before
     * "9".
     */
    private String visitSort;

    public String getCode() {
        return code;
    }

    public String getCpnyCode() {
        return cpnyCode;
    }

    public String getCycleCode() {
        return cycleCode;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public String getRouteID() {
        return routeID;
    }

    public String getSalesman() {
        return salesman;
    }

    public String getShift1() {
        return shift1;
    }

    public String getShift2() {
        return shift2;
    }

    public String getShift3() {
        return shift3;
    }

    public String getStatus() {
        return status;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public String getVisitSort() {
        return visitSort;
    }
}
