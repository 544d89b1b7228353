/*
 * Records that a salesman visited a customer and took no order, with a reason code, a note, the
 * visit date, a status and the company code. All fields are strings with public getters and
 * setters, and the class has only the implicit no-argument constructor, so a new object holds
 * nulls until each setter is called.
 */
package com.evroro.aiwadopgms.entities;

public class OM_NoOrder {
    private String cpnyCode;
    private String customerCode;
    private String note;
    /**
     * reasonCode carries a code only, with no description field beside it.
     */
    private String reasonCode;
    private String salesmanCode;
    private String status;
    private String visitDate;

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

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getSalesmanCode() {
        return salesmanCode;
    }

    public void setSalesmanCode(String salesmanCode) {
        this.salesmanCode = salesmanCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }
}
