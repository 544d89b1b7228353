/*
 * Holds one customer record: identity, address, class, region, coordinates, visit date, shift and
 * a visible flag. It can be built empty, from seventeen fields that include coordinates and visit
 * data, or from five fields that describe an order's outlet. Fields a constructor does not take
 * stay null, 0.0 or false. custClassCode, custClassName, siteCode, street, visitDate and sf_ID
 * have no setter. route and flag have neither a getter nor a setter.
 */
package com.evroro.aiwadopgms.entities;

public class Customer {
    private String code;
    private String visitDate;
    private String shiftCode;
    private String shiftName;
    /**
     * visible defaults to false. Only the five-argument constructor or setVisible can make it
     * true.
     */
    private boolean visible;
    private String custName;
    private String addr1;
    private String addr2;
    private String status;
    /**
     * lat and lng default to 0.0, which is what a customer built by the empty or the five-argument
     * constructor reports until setLat and setLng run.
     */
    private double lat;
    private double lng;
    private String cpnyCode;
    private String phone;
    /**
     * route and flag are set only by the seventeen-argument constructor, and nothing in this class
     * reads them.
     */
    private String route;
    private String custClassCode;
    private String custClassName;
    private String siteCode;
    private String provinceCode;
    private String channel;
    private String flag;
    /**
     * address is a field separate from addr1 and addr2, and no method fills one from the others.
     */
    private String address;
    private String custTypeCode;
    private String districtCode;
    private String email;
    private String fax;
    private String nationCode;
    private String note;
    private String salesman;
    private String street;
    private String userRef;
    private String village;
    private String wardCode;
    /**
     * sf_ID has only a getter: no constructor or setter here assigns it.
     */
    private String sf_ID;

    /**
     * Leaves every field at its default, to be filled by setters or reflectively.
     */
    public Customer() {
    }

    /**
     * Fills seventeen fields in one call. shiftCode, shiftName, visible and the unlisted contact
     * and region fields stay unset, so visible is false. The parameter order differs from the
     * field order (for example, visitDate and flag come last), and many parameters are Strings, so
     * arguments given out of order are not caught by the compiler.
     */
    public Customer(String code, String custName, String addr1, String addr2, String status, double lat, double lng, String cpnyCode, String phone, String route, String custClassCode, String custClassName, String siteCode, String provinceCode, String channel, String visitDate, String flag) {
        this.code = code;
        this.custName = custName;
        this.addr1 = addr1;
        this.addr2 = addr2;
        this.status = status;
        this.lat = lat;
        this.lng = lng;
        this.cpnyCode = cpnyCode;
        this.phone = phone;
        this.route = route;
        this.custClassCode = custClassCode;
        this.custClassName = custClassName;
        this.siteCode = siteCode;
        this.provinceCode = provinceCode;
        this.channel = channel;
        this.visitDate = visitDate;
        this.flag = flag;
    }

    /** The outlet of a reported order, with its consumer's phone. */
    public Customer(String code, String custName, String phone, String cpnyCode, boolean visible) {
        // lat, lng, visitDate and the shift fields keep their defaults here, so such a customer
        // reports 0.0 coordinates and a null visit date.
        this.code = code;
        this.custName = custName;
        this.phone = phone;
        this.cpnyCode = cpnyCode;
        this.visible = visible;
    }

    public String getCode() {
        return code;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public String getShiftCode() {
        return shiftCode;
    }

    public void setShiftCode(String shiftCode) {
        this.shiftCode = shiftCode;
    }

    public String getShiftName() {
        return shiftName;
    }

    public void setShiftName(String shiftName) {
        this.shiftName = shiftName;
    }

    /** Whether the customer may be checked in from its info screen. */
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** The customer group's description, shown as the customer's class. */
    public String getDescription() {
        // custClassName has no setter, so only the seventeen-argument constructor or reflection
        // gives this a value.
        return custClassName;
    }

    public String getAddr1() {
        return addr1;
    }

    public void setAddr1(String addr1) {
        this.addr1 = addr1;
    }

    public String getAddr2() {
        return addr2;
    }

    public void setAddr2(String addr2) {
        this.addr2 = addr2;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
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

    public String getCustClassCode() {
        return custClassCode;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getCustTypeCode() {
        return custTypeCode;
    }

    public void setCustTypeCode(String custTypeCode) {
        this.custTypeCode = custTypeCode;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getNationCode() {
        return nationCode;
    }

    public void setNationCode(String nationCode) {
        this.nationCode = nationCode;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getSalesman() {
        return salesman;
    }

    public void setSalesman(String salesman) {
        this.salesman = salesman;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStreet() {
        return street;
    }

    public String getUserRef() {
        return userRef;
    }

    public void setUserRef(String userRef) {
        this.userRef = userRef;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getWardCode() {
        return wardCode;
    }

    public void setWardCode(String wardCode) {
        this.wardCode = wardCode;
    }

    public String getSf_ID() {
        return sf_ID;
    }
}
