/*
 * Holds a price list's header: its code, company, supplier, contract, category, description,
 * validity dates, status and the target it applies to. All of these are strings except the numeric
 * iD. contractCode and supplierCode have no setters, so only parsing fills them.
 */
package com.evroro.aiwadopgms.entities;

public class SalesPrices {
    private String applyFor;
    private String category;
    private String code;
    private String contractCode;
    private String cpnyCode;
    private String descr;
    /**
     * The start and end dates are plain strings. Any comparison with today needs them parsed
     * first, because the format is not checked here.
     */
    private String endDate;
    private String startDate;
    private String status;
    private String supplierCode;
    /**
     * Maps to the JSON key ID under upper-camel naming, and stays 0 when the key is missing.
     */
    private long iD;

    public String getApplyFor() {
        return applyFor;
    }

    public void setApplyFor(String applyFor) {
        this.applyFor = applyFor;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContractCode() {
        return contractCode;
    }

    public String getCpnyCode() {
        return cpnyCode;
    }

    public void setCpnyCode(String cpnyCode) {
        this.cpnyCode = cpnyCode;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public void setiD(long iD) {
        this.iD = iD;
    }
}
