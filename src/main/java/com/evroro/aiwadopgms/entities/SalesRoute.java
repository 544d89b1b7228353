/*
 * Holds one sales route with its name and weekday. toString feeds the route spinner.
 */
package com.evroro.aiwadopgms.entities;

public class SalesRoute {
    /**
     * Under upper-camel naming the key is DayofWeek, with a lowercase o.
     */
    private String dayofWeek;
    private String routeID;
    private String routeName;

    public String getDayofWeek() {
        return dayofWeek;
    }

    public void setDayofWeek(String dayofWeek) {
        this.dayofWeek = dayofWeek;
    }

    public String getRouteID() {
        return routeID;
    }

    public void setRouteID(String routeID) {
        this.routeID = routeID;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    /**
     * What the route spinner shows.
     */
    @Override
    public String toString() {
        // For example, route "R1" on weekday "2" shows "R1 - 2". A null field prints as "null".
        return routeName + " - " + dayofWeek;
    }
}
