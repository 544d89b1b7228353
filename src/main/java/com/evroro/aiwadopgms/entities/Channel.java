/*
 * A code with its description, both null until set; nothing is checked or derived.
 */
package com.evroro.aiwadopgms.entities;

public class Channel {
    private String code;
    private String descr;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }
}
