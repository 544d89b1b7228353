/*
 * Holds the ordered quantity of one product on one order date, as a total qty and as qtyCS and
 * qtyEA, all kept as strings.
 */
package com.evroro.aiwadopgms.entities;

public class OrderSalesman {
    private String orderDate;
    private String productCode;
    private String qty;
    private String qtyCS;
    private String qtyEA;

    public String getOrderDate() {
        return orderDate;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getQty() {
        return qty;
    }

    public String getQtyCS() {
        return qtyCS;
    }

    public String getQtyEA() {
        return qtyEA;
    }
}
