package com.evroro.aiwadopgms.entities;

import org.json.JSONArray;

import java.util.List;

/**
 * A product of the shop's stock count: its counted quantity and its lots with their expiry dates.
 */
public class StockProduct {
    /**
     * Only countCode and qty have setters; the other product fields are read from JSON.
     */
    private String countCode;
    private String productCode;
    private String productName;
    /**
     * The counted quantity is text; parse it before adding up lots.
     */
    private String qty;
    private String dvt;
    /**
     * The lots under the key List; null, not empty, when the key is missing.
     */
    private List<Lot> list;

    public String getCountCode() {
        return countCode;
    }

    public void setCountCode(String countCode) {
        this.countCode = countCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getDvt() {
        return dvt;
    }

    public List<Lot> getList() {
        return list;
    }

    /**
     * A lot of a product: a scanned QR code (with the codes of the packs inside it) or a quantity
     * entered with its expiry date.
     */
    public static class Lot {
        private String lotID;
        private String productCode;
        private String productName;
        /**
         * A lot without a QR code reads as empty text, not null, unless the JSON sets the key to
         * null.
         */
        private String qrCode = "";
        private String qty;
        /**
         * qtyIndex can be set but is not read back here.
         */
        private String qtyIndex;
        private String unit;
        private String expireDate;
        /**
         * The QR codes of the packs in a scanned carton; Gson leaves it out.
         */
        private transient JSONArray lstChild = new JSONArray();

        public String getLotID() {
            return lotID;
        }

        public void setLotID(String lotID) {
            this.lotID = lotID;
        }

        public String getProductCode() {
            return productCode;
        }

        public void setProductCode(String productCode) {
            this.productCode = productCode;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getQrCode() {
            return qrCode;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }

        public String getQty() {
            return qty;
        }

        public void setQty(String qty) {
            this.qty = qty;
        }

        public void setQtyIndex(String qtyIndex) {
            this.qtyIndex = qtyIndex;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public void setExpireDate(String expireDate) {
            this.expireDate = expireDate;
        }

        /**
         * Never null after construction or parsing, since the initializer runs and Gson skips the
         * field; only setLstChild can make it null.
         */
        public JSONArray getLstChild() {
            return lstChild;
        }

        public void setLstChild(JSONArray lstChild) {
            this.lstChild = lstChild;
        }
    }
}
