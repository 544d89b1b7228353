/*
 * Holds one product group with its code and id, company code, description, image, orderNbr and
 * parentCode, all strings read through getters only, so ordering groups by orderNbr as text puts
 * "10" before "9".
 */
package com.evroro.aiwadopgms.entities;

public class ProductGroup {
    private String code;
    private String cpnyCode;
    private String descr;
    private String id;
    private String image;
    private String orderNbr;
    private String parentCode;

    public String getCode() {
        return code;
    }

    public String getCpnyCode() {
        return cpnyCode;
    }

    public String getDescr() {
        return descr;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getOrderNbr() {
        return orderNbr;
    }

    public String getParentCode() {
        return parentCode;
    }
}
