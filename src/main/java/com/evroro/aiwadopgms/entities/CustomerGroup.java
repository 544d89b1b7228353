/*
 * Holds one customer group's code, description, status and type as read-only text. The fields stay
 * null unless set reflectively.
 */
package com.evroro.aiwadopgms.entities;

public class CustomerGroup {
    private String code;
    private String description;
    private String status;
    private String type;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }
}
