/*
 * Holds one shot type with its description, id, order number, status and type. All are read-only
 * strings.
 */
package com.evroro.aiwadopgms.entities;

public class TypeOfShoots {
    private String descr;
    private String id;
    /**
     * A string, so numeric ordering needs a parse first.
     */
    private String orderNbr;
    private String status;
    private String type;

    public String getDescr() {
        return descr;
    }

    public String getId() {
        return id;
    }

    public String getOrderNbr() {
        return orderNbr;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }
}
