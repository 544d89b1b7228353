/*
 * Holds a consumer's identity, contact, address and product fields as plain text. Most fields have
 * a getter and a setter. addr1, addr2 and projectCode can only be read, while firstName,
 * middleName, lastName, address, email and channelCode can only be written. No method checks or
 * derives any value, and a field that is never set stays null.
 */
package com.evroro.aiwadopgms.entities;

/**
 * An end user of the products, recorded by a promoter at an outlet; the server's consumer rows
 * (CheckExistConsumer) read into it by name.
 */
public class Consumer {
    private String code;
    private String cpnyCode;
    private String custName;
    private String phone;
    /**
     * Province, district and ward each keep a name and a code. Their setters take the two
     * independently, so nothing keeps a name matched to its code.
     */
    private String province;
    private String provinceCode;
    private String district;
    private String districtCode;
    private String ward;
    private String wardCode;
    /**
     * No setter exists for addr1 or addr2, so in this class they get a value only reflectively;
     * otherwise they stay null.
     */
    private String addr1;
    private String addr2;
    private String street;
    private String village;
    private String note;
    /**
     * birthday is free text, and no format is enforced here.
     */
    private String birthday;
    private String product;
    private String type;
    private String projectCode;
    /**
     * firstName, middleName and lastName are write-only, since no getter reads them. Setting them
     * leaves custName unchanged, so the split name and custName can disagree.
     */
    private String firstName;
    private String middleName;
    private String lastName;
    /**
     * address is kept apart from addr1, addr2, street, village and the region codes, and no method
     * combines them.
     */
    private String address;
    private String email;
    /**
     * channelCode is write-only: setChannelCode stores it, but nothing here reads it back.
     */
    private String channelCode;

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

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getWard() {
        return ward;
    }

    public void setWard(String ward) {
        this.ward = ward;
    }

    public String getWardCode() {
        return wardCode;
    }

    public void setWardCode(String wardCode) {
        this.wardCode = wardCode;
    }

    public String getAddr1() {
        return addr1;
    }

    public String getAddr2() {
        return addr2;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }
}
