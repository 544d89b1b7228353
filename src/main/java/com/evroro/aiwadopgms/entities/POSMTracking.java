/*
 * Records one POSM item seen at a customer on a visit, with the product code, a counted quantity,
 * the photo file name, the session time, a position, a description, a status, and the user and
 * company codes.
 */
package com.evroro.aiwadopgms.entities;

public class POSMTracking {
    private String cpnyCode;
    private String userCode;
    private String custCode;
    private String productCode;
    /**
     * qty is kept as a string, so whatever text was given is stored without a check and must be
     * parsed before any arithmetic.
     */
    private String qty;
    private String imageName;
    private String sessionTime;
    private String position;
    private String description;
    private String status;
    private String visitDate;

    /**
     * The eleven String arguments fill the fields in declaration order. A swapped pair such as
     * position and description compiles and is stored as given, so callers must match the
     * parameter order exactly.
     */
    public POSMTracking(String cpnyCode, String userCode, String custCode, String productCode, String qty, String imageName, String sessionTime, String position, String description, String status, String visitDate) {
        this.cpnyCode = cpnyCode;
        this.userCode = userCode;
        this.custCode = custCode;
        this.productCode = productCode;
        this.qty = qty;
        this.imageName = imageName;
        this.sessionTime = sessionTime;
        this.position = position;
        this.description = description;
        this.status = status;
        this.visitDate = visitDate;
    }

    public String getCpnyCode() {
        return cpnyCode;
    }

    public String getCustCode() {
        return custCode;
    }

    public String getDescription() {
        return description;
    }

    public String getImageName() {
        return imageName;
    }

    public String getPosition() {
        return position;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getQty() {
        return qty;
    }

    public String getSessionTime() {
        return sessionTime;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getVisitDate() {
        return visitDate;
    }
}
