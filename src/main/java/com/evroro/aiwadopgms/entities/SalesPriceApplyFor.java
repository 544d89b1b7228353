/*
 * Links a price-list code to an object code and a type. The values are read-only strings.
 */
package com.evroro.aiwadopgms.entities;

public class SalesPriceApplyFor {
    /**
     * With Utils.getGsonParser's upper-camel naming, this field reads the JSON key ID.
     */
    private String iD;
    private String objCode;
    private String salesPriceCode;
    private String type;

    public String getID() {
        return iD;
    }

    public String getObjCode() {
        return objCode;
    }

    public String getSalesPriceCode() {
        return salesPriceCode;
    }

    public String getType() {
        return type;
    }
}
