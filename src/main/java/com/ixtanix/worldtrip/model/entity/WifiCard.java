/*
 * Read-only WiFi or phone card offer: a name, a price as a double, an image URL to show and a
 * taobaoUrl link; unlike the visa entities it is not Serializable.
 */
package com.ixtanix.worldtrip.model.entity;

/**
 * WiFi/电话卡商品
 */
public class WifiCard {

    private String name;
    private double price;
    private String showImgUrl;
    private String taobaoUrl;

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public String getShowImgUrl() {
        return showImgUrl;
    }

    public String getTaobaoUrl() {
        return taobaoUrl;
    }
}
