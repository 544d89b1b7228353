/*
 * Holds the signed-in user's profile: codes, contact details, company, city, site, manager,
 * account and project types, plus the credentials and access token. Every field has a getter and a
 * setter, so the object can be built by parsing a server reply or filled field by field before it
 * is stored or sent. All fields are strings and null until set, except customerCode.
 */
package com.evroro.aiwadopgms.entities;

public class User {
    private String userCode;
    private String name;
    private String email;
    /**
     * Kept as the plain string it was given. Nothing here masks or encodes it.
     */
    private String password;
    private String phone;
    /**
     * Callers read the token back with getAccessToken when they build authenticated requests.
     */
    private String accessToken;
    private String cpnyCode;
    private String cpnyName;
    private String cityCode;
    private String userType;
    private String birthday;
    private String siteCode;
    private String manageCode;
    private String manageName;
    /**
     * Under Utils.getGsonParser's upper-camel naming, this field reads and writes the key
     * Type_account, with the underscore kept.
     */
    private String type_account;
    /**
     * Starts as an empty string rather than null, so a user built without a customer code reports
     * "". A parsed JSON null can still set it to null.
     */
    private String customerCode = "";
    private String projectType;

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getCpnyCode() {
        return cpnyCode;
    }

    public void setCpnyCode(String cpnyCode) {
        this.cpnyCode = cpnyCode;
    }

    public String getCpnyName() {
        return cpnyName;
    }

    public void setCpnyName(String cpnyName) {
        this.cpnyName = cpnyName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    public String getManageCode() {
        return manageCode;
    }

    public void setManageCode(String manageCode) {
        this.manageCode = manageCode;
    }

    public String getManageName() {
        return manageName;
    }

    public void setManageName(String manageName) {
        this.manageName = manageName;
    }

    public String getType_account() {
        return type_account;
    }

    public void setType_account(String type_account) {
        this.type_account = type_account;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }
}
