/*
 * Holds one frequency entry with its code, its description and a frequency value, all kept as
 * strings.
 */
package com.evroro.aiwadopgms.entities;

public class Frequency {
    private String code;
    private String descr;
    private String frequency;

    public String getCode() {
        return code;
    }

    public String getDescr() {
        return descr;
    }

    public String getFrequency() {
        return frequency;
    }
}
