/*
 * Wraps the ProductDetail returned as goods and exposes it only through getGoods.
 */
package com.ixtanix.worldtrip.model.entity;

/**
 * 签证商品详情结果
 */
public class ProductDetailResult {

    private ProductDetail goods;

    public ProductDetail getGoods() {
        return goods;
    }
}
