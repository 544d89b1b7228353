/*
 * Describes one product through codes, names, default units, prices, an image, a group, tax and
 * status fields, most of them strings. There are two constructors: the empty one assigns nothing,
 * and the ten-argument one fills a subset of fields for a bottle line. Ten fields have setters
 * (bottle code, code, company code, sale unit, name, group, soPrice, type, cnvtFact and vat), and
 * every other field is read-only once built.
 */
package com.evroro.aiwadopgms.entities;

public class Product {
    private String barCode;
    private String bottleCode;
    private String briefDescr;
    private String code;
    private String cpnyCode;
    /**
     * dfltPOUnit, dfltSOUnit and dfltStkUnit are three separate default units, and only dfltSOUnit
     * has a setter.
     */
    private String dfltPOUnit;
    private String dfltSOUnit;
    private String dfltSiteCode;
    private String dfltStkUnit;
    private String dfltWhseLoc;
    private String discount;
    private String image;
    /**
     * isNew is a string rather than a boolean, so callers test its text.
     */
    private String isNew;
    private String name;
    private String name1;
    private String palletCode;
    private String productGroup;
    private String promotionPrice;
    private String relatedType;
    private String serial;
    private String sets;
    private String shipPrice;
    /**
     * soPrice is a double, while unitPrice, shipPrice and promotionPrice are strings, so only
     * soPrice can be used in arithmetic without parsing.
     */
    private double soPrice;
    private String status;
    private String stkQtyMin;
    private String supplierCode;
    private String taxCateCode;
    private String totalDescr;
    private String type;
    private String unitPrice;
    private String warrantyInfo;
    /** Units in the product's carton, and the consumer's points for a carton (GetListProductOrder). */
    private int cnvtFact;
    /**
     * point is a string and must be parsed before it is used as a number.
     */
    private String point;
    /** VAT percent (GetBottle). */
    private String vat;

    /**
     * Assigns nothing, so every String field starts null, soPrice at 0.0 and cnvtFact at 0 until
     * the setters or some other assignment fill them.
     */
    public Product() {
    }

    /** A bottle of a cart line (GetBottle); its prices are not kept, as bottle lines go at price 0. */
    public Product(String cpnyCode, String code, String name, String type, String bottleCode, String dfltStkUnit,
                   double priceVAT, double wholePriceVAT, int cnvtFact, String vat) {
        this.cpnyCode = cpnyCode;
        this.code = code;
        this.name = name;
        this.type = type;
        this.bottleCode = bottleCode;
        this.dfltStkUnit = dfltStkUnit;
        this.cnvtFact = cnvtFact;
        // vat is stored as the given text, so a value such as "10" must be parsed to a number
        // before any price calculation uses it.
        this.vat = vat;
    }

    public String getBarCode() {
        return barCode;
    }

    public String getBottleCode() {
        return bottleCode;
    }

    public void setBottleCode(String bottleCode) {
        this.bottleCode = bottleCode;
    }

    public String getBriefDescr() {
        return briefDescr;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCpnyCode() {
        return cpnyCode;
    }

    public void setCpnyCode(String cpnyCode) {
        this.cpnyCode = cpnyCode;
    }

    public String getDfltPOUnit() {
        return dfltPOUnit;
    }

    public String getDfltSOUnit() {
        return dfltSOUnit;
    }

    public void setDfltSOUnit(String dfltSOUnit) {
        this.dfltSOUnit = dfltSOUnit;
    }

    public String getDfltSiteCode() {
        return dfltSiteCode;
    }

    public String getDfltStkUnit() {
        return dfltStkUnit;
    }

    public String getDfltWhseLoc() {
        return dfltWhseLoc;
    }

    public String getDiscount() {
        return discount;
    }

    public String getImage() {
        return image;
    }

    public String getIsNew() {
        return isNew;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName1() {
        return name1;
    }

    public String getPalletCode() {
        return palletCode;
    }

    public String getProductGroup() {
        return productGroup;
    }

    public void setProductGroup(String productGroup) {
        this.productGroup = productGroup;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public String getRelatedType() {
        return relatedType;
    }

    public String getSerial() {
        return serial;
    }

    public String getSets() {
        return sets;
    }

    public String getShipPrice() {
        return shipPrice;
    }

    public double getSoPrice() {
        return soPrice;
    }

    /**
     * Neither constructor assigns soPrice, so this setter is the only way shown here to give a
     * product a sale price. Without it, getSoPrice returns 0.0.
     */
    public void setSoPrice(double soPrice) {
        this.soPrice = soPrice;
    }

    public String getStatus() {
        return status;
    }

    public String getStkQtyMin() {
        return stkQtyMin;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public String getTaxCateCode() {
        return taxCateCode;
    }

    public String getTotalDescr() {
        return totalDescr;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getWarrantyInfo() {
        return warrantyInfo;
    }

    public int getCnvtFact() {
        return cnvtFact;
    }

    /**
     * After the empty constructor cnvtFact is 0, so it holds a real carton size only once this
     * setter or the ten-argument constructor supplies one.
     */
    public void setCnvtFact(int cnvtFact) {
        this.cnvtFact = cnvtFact;
    }

    public String getVat() {
        return vat;
    }

    public void setVat(String vat) {
        this.vat = vat;
    }

    public String getPoint() {
        return point;
    }
}
