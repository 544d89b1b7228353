package com.evroro.aiwadopgms.entities;

/**
 * Read from the keys Code and Descr; nothing here sets them.
 */
public class StockProductGroup {
    private String code;
    private String descr;

    public String getCode() {
        return code;
    }

    /**
     * What the group spinner and the group list show.
     */
    @Override
    public String toString() {
        // Shows only the description; the code stays out of view.
        return descr;
    }
}
