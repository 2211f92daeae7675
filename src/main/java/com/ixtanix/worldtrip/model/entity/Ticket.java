/*
 * Read-only flight ticket product: a name, a price held as a String, a display image url and an
 * external shop url.
 */
package com.ixtanix.worldtrip.model.entity;

/**
 * 机票商品
 */
public class Ticket {

    private String name;
    private String price;
    private String showImgUrl;
    private String taobaoUrl;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getShowImgUrl() {
        return showImgUrl;
    }

    public String getTaobaoUrl() {
        return taobaoUrl;
    }
}
