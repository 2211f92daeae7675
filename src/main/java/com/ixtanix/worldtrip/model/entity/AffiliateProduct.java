/*
 * Affiliate product summary with id, name, current and initial price, brand picture, type and
 * image URL, all strings as received. It is Serializable, so it can go in an Intent or Bundle.
 * Only the id has a setter, so code holding just an id can build an instance from it.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;

/**
 * 结伴商品
 */
public class AffiliateProduct implements Serializable {

    private String id;
    private String name;
    private String price;
    private String initPrice;
    private String brandPic;
    private String type;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getInitPrice() {
        return initPrice;
    }

    public String getBrandPic() {
        return brandPic;
    }

    public String getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
