/*
 * Holds one image entry that ties an image string to a customerCode, a salesmanCode and a
 * cpnyCode. Every field has a getter and a setter, so instances are filled in code. Nothing checks
 * that a field was set, and unset ones stay null.
 */
package com.evroro.aiwadopgms.entities;

public class CustomerImage {
    private String cpnyCode;
    private String customerCode;
    private String image;
    private String salesmanCode;

    public String getCpnyCode() {
        return cpnyCode;
    }

    public void setCpnyCode(String cpnyCode) {
        this.cpnyCode = cpnyCode;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSalesmanCode() {
        return salesmanCode;
    }

    public void setSalesmanCode(String salesmanCode) {
        this.salesmanCode = salesmanCode;
    }
}
