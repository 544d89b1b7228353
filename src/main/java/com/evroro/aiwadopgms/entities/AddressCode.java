/*
 * A plain holder for a coded address entry with its description and its nation, province and
 * district codes; no method checks or derives anything.
 */
package com.evroro.aiwadopgms.entities;

public class AddressCode {
    private String code;
    private String descr;
    private String nationCode;
    private String provinceCode;
    private String districtCode;

    public AddressCode() {
    }

    /**
     * Leaves districtCode null, and the class has no setter for it or for provinceCode.
     */
    public AddressCode(String code, String descr, String nationCode, String provinceCode) {
        this.code = code;
        this.descr = descr;
        this.nationCode = nationCode;
        this.provinceCode = provinceCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public String getNationCode() {
        return nationCode;
    }

    public void setNationCode(String nationCode) {
        this.nationCode = nationCode;
    }

    public String getProvinceCode() {
        return provinceCode;
    }
}
