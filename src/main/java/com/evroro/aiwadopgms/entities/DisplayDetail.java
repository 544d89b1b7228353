/*
 * Links one customer, by custCode, to a display through displayCode, displaySeqCode and
 * displayBreakCode. All of these are read-only text fields.
 */
package com.evroro.aiwadopgms.entities;

public class DisplayDetail {
    private String custCode;
    private String displayBreakCode;
    private String displayCode;
    private String displaySeqCode;

    public String getCustCode() {
        return custCode;
    }

    public String getDisplayBreakCode() {
        return displayBreakCode;
    }

    public String getDisplayCode() {
        return displayCode;
    }

    public String getDisplaySeqCode() {
        return displaySeqCode;
    }
}
