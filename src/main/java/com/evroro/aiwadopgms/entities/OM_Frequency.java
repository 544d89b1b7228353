/*
 * Describes when a salesman visits a customer, with a frequency code, a from date and a to date, a
 * visit order and one flag per weekday. Every field has a getter and a setter. The seven day flags
 * are independent booleans that start false, so an object fresh from the implicit constructor has
 * no day marked until a setter marks one.
 */
package com.evroro.aiwadopgms.entities;

public class OM_Frequency {
    private String cpnyCode;
    private String customerCode;
    private String frequency;
    /**
     * fromDate and toDate are unparsed strings, and comparing them as text orders dates correctly
     * only if both use the same zero-padded, year-first layout.
     */
    private String fromDate;
    private String salesmanCode;
    private String toDate;
    /**
     * visitSort is a string, so ordering visits by it as text puts "10" before "2" unless it is
     * parsed first.
     */
    private String visitSort;
    /**
     * The day flags are declared in alphabetical order rather than week order, so code that walks
     * them as a week has to go by day name and not by field position.
     */
    private boolean friday;
    private boolean monday;
    private boolean saturday;
    private boolean sunday;
    private boolean thursday;
    private boolean tuesday;
    private boolean wednesday;

    public String getCpnyCode() {
        return cpnyCode;
    }

    public void setCpnyCode(String cpnyCode) {
        this.cpnyCode = cpnyCode;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getSalesmanCode() {
        return salesmanCode;
    }

    public void setSalesmanCode(String salesmanCode) {
        this.salesmanCode = salesmanCode;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getVisitSort() {
        return visitSort;
    }

    public void setVisitSort(String visitSort) {
        this.visitSort = visitSort;
    }

    public boolean isFriday() {
        return friday;
    }

    public void setFriday(boolean friday) {
        this.friday = friday;
    }

    public boolean isMonday() {
        return monday;
    }

    public void setMonday(boolean monday) {
        this.monday = monday;
    }

    public boolean isSaturday() {
        return saturday;
    }

    public void setSaturday(boolean saturday) {
        this.saturday = saturday;
    }

    public boolean isSunday() {
        return sunday;
    }

    public void setSunday(boolean sunday) {
        this.sunday = sunday;
    }

    public boolean isThursday() {
        return thursday;
    }

    public void setThursday(boolean thursday) {
        this.thursday = thursday;
    }

    public boolean isTuesday() {
        return tuesday;
    }

    public void setTuesday(boolean tuesday) {
        this.tuesday = tuesday;
    }

    public boolean isWednesday() {
        return wednesday;
    }

    public void setWednesday(boolean wednesday) {
        this.wednesday = wednesday;
    }
}
