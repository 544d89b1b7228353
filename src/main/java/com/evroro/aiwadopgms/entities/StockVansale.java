/*
 * Holds one van-sale stock product: its code, name, default stock unit, conversion factor, group
 * and quantity. The quantity is a string, while the factor is an int.
 */
package com.evroro.aiwadopgms.entities;

/**
 * A product of the van-sale stock: its unit, units a carton and the quantity on hand.
 */
public class StockVansale {
    private String code;
    private String name;
    private String dfltStkUnit;
    /**
     * An int, so a missing key leaves it at 0. Any division by the units per carton must check for
     * zero first.
     */
    private int cnvtFact;
    private String productGroup;
    /**
     * A string, so it must be parsed before any comparison with an ordered quantity.
     */
    private String qty;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDfltStkUnit() {
        return dfltStkUnit;
    }

    public void setDfltStkUnit(String dfltStkUnit) {
        this.dfltStkUnit = dfltStkUnit;
    }

    public int getCnvtFact() {
        return cnvtFact;
    }

    public void setCnvtFact(int cnvtFact) {
        this.cnvtFact = cnvtFact;
    }

    public String getProductGroup() {
        return productGroup;
    }

    public void setProductGroup(String productGroup) {
        this.productGroup = productGroup;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }
}
