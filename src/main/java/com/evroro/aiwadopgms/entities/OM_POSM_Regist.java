/*
 * Holds one POSM registration for a customer with its product code, quantity, register date,
 * status, company code and an id, all strings read through getters only. The getter for the iD
 * field is named getID.
 */
package com.evroro.aiwadopgms.entities;

public class OM_POSM_Regist {
    private String cpnyCode;
    private String customerCode;
    private String iD;
    private String productCode;
    private String qty;
    private String registerDate;
    private String status;

    public String getCpnyCode() {
        return cpnyCode;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public String getID() {
        return iD;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getQty() {
        return qty;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public String getStatus() {
        return status;
    }
}
