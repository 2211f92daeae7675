/*
 * A titled block of description lines for an affiliate product. It is Serializable, so it can be
 * passed along with the product.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 结伴商品说明
 */
public class AffiliateProductInfo implements Serializable {

    private String title;
    private List<String> descriptions;

    public String getTitle() {
        return title;
    }

    public List<String> getDescriptions() {
        return descriptions;
    }
}
