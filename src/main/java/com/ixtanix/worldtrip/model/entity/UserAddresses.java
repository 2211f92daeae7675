/*
 * Address record that extends Receiver with province, city, area, its own iphone number and a
 * default marker.
 */
package com.ixtanix.worldtrip.model.entity;

/**
 * 收货地址；地址管理页以"contact"返回它，确认收件地址页把它当作收件人读取
 */
public class UserAddresses extends Receiver {

    private String province;
    private String city;
    private String area;
    private String iphone;
    /**
     * The default marker is held as a String, not a boolean.
     */
    private String isDefault;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getIphone() {
        return iphone;
    }

    public void setIphone(String iphone) {
        this.iphone = iphone;
    }

    /**
     * Overrides Receiver so that code reading this object as a Receiver gets iphone, and the
     * inherited phone field is never returned for this type.
     */
    @Override
    public String getPhone() {
        return iphone;
    }

    public String getIsDefault() {
        return isDefault;
    }
}
