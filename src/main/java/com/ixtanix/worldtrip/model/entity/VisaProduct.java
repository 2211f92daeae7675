/*
 * Read-only visa product as listed for sale: id, title, flag image, validity text, current and
 * initial price, plain text tags and service items.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 签证商品
 */
public class VisaProduct implements Serializable {

    private String id;
    private String title;
    private String flagImg;
    private String forLongTime;
    /**
     * Both prices are kept as Strings, so any arithmetic or comparison needs parsing first.
     */
    private String price;
    private String initPrice;
    /**
     * tags are bare labels, while itemCategories carries VisaProductTag entries that also hold an
     * include flag.
     */
    private List<String> tags;
    private List<VisaProductTag> itemCategories;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getFlagImg() {
        return flagImg;
    }

    public String getForLongTime() {
        return forLongTime;
    }

    public String getPrice() {
        return price;
    }

    public String getInitPrice() {
        return initPrice;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<VisaProductTag> getItemCategories() {
        return itemCategories;
    }
}
