/*
 * Holds one product's conversion row: fromUnit, toUnit, cnvtFact and multDiv, all as read-only
 * strings. The factor must be parsed, with care for null or empty values.
 */
package com.evroro.aiwadopgms.entities;

public class UnitConversions {
    private String cnvtFact;
    private String fromUnit;
    private String multDiv;
    private String productCode;
    private String toUnit;

    public String getCnvtFact() {
        return cnvtFact;
    }

    public String getFromUnit() {
        return fromUnit;
    }

    public String getMultDiv() {
        return multDiv;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getToUnit() {
        return toUnit;
    }
}
