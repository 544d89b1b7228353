/*
 * Holds one display's code, name and descr with the displaySeqCode and displayBreakCode it sits
 * under. DisplayDetail rows carry the same three codes. All fields are read-only text.
 */
package com.evroro.aiwadopgms.entities;

public class DisplayHeader {
    private String displayBreakCode;
    private String displayCode;
    private String displayDescr;
    private String displayName;
    private String displaySeqCode;

    public String getDisplayBreakCode() {
        return displayBreakCode;
    }

    public String getDisplayCode() {
        return displayCode;
    }

    public String getDisplayDescr() {
        return displayDescr;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDisplaySeqCode() {
        return displaySeqCode;
    }
}
