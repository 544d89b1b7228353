/*
 * Holds the day counts and the first and last customer times as text, and process as a double that
 * reads 0.0 when unset. None of the fields has a setter.
 */
package com.evroro.aiwadopgms.entities;

public class DayOfWork {
    private String dayOfCurrent;
    private String dayOfWork;
    private String firstTimeCust;
    private String lastTimeCust;
    private double process;

    public String getDayOfCurrent() {
        return dayOfCurrent;
    }

    public String getDayOfWork() {
        return dayOfWork;
    }

    public String getFirstTimeCust() {
        return firstTimeCust;
    }

    public String getLastTimeCust() {
        return lastTimeCust;
    }

    public double getProcess() {
        return process;
    }
}
