package com.evroro.aiwadopgms.entities;

public class Customer {
    private String code;
    private String visitDate;
    private String shiftCode;

    public String getCode() {
        return code;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public String getShiftCode() {
        return shiftCode;
    }
}
