/*
 * An order for an affiliate product, with its quantity and order id. allowAssess tells whether a
 * review may be written, and hasAssess tells whether one already exists.
 */
package com.ixtanix.worldtrip.model.entity;

/**
 * 结伴商品订单
 */
public class AffiliateOrder {

    private AffiliateProduct affiliateGoods;
    private int num;
    private String orderId;
    private boolean allowAssess;
    private boolean hasAssess;

    public AffiliateProduct getAffiliateGoods() {
        return affiliateGoods;
    }

    public int getNum() {
        return num;
    }

    public String getOrderId() {
        return orderId;
    }

    public boolean isAllowAssess() {
        return allowAssess;
    }

    public boolean isHasAssess() {
        return hasAssess;
    }
}
