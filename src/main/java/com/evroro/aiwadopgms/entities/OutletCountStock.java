/*
 * Records one stock count of a product at a customer on a visit date, made by a user of a company,
 * with a note and a status, all as strings.
 */
package com.evroro.aiwadopgms.entities;

public class OutletCountStock {
    private String cpnyCode;
    private String custCode;
    private String userCode;
    private String productCode;
    private String qty;
    private String note;
    private String status;
    private String visitDate;

    /**
     * The eight String arguments fill the fields in order. Because they share one type, a swapped
     * pair such as custCode and userCode compiles and is stored without any check, and qty is kept
     * unparsed.
     */
    public OutletCountStock(String cpnyCode, String custCode, String userCode, String productCode, String qty, String note, String status, String visitDate) {
        this.cpnyCode = cpnyCode;
        this.custCode = custCode;
        this.userCode = userCode;
        this.productCode = productCode;
        this.qty = qty;
        this.note = note;
        this.status = status;
        this.visitDate = visitDate;
    }

    public String getCpnyCode() {
        return cpnyCode;
    }

    public String getCustCode() {
        return custCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getQty() {
        return qty;
    }

    public String getStatus() {
        return status;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getVisitDate() {
        return visitDate;
    }
}
