/*
 * Order preview for an affiliate product: the product, the quantity, the total price and the
 * delivery address. The quantity and total are kept as text and have setters. Serializable, so the
 * whole preview, including its nested product, can be passed in an Intent or Bundle.
 */
package com.ixtanix.worldtrip.model.apiresult;

import com.ixtanix.worldtrip.model.entity.AffiliateProduct;
import com.ixtanix.worldtrip.model.entity.UserAddresses;

import java.io.Serializable;

/**
 * 结伴商品下单信息
 */
public class ApiResultAffiliatePayOrder implements Serializable {

    private AffiliateProduct affiliateGoods;
    private String num;
    private String totalPrice;
    private UserAddresses userAddress;

    public AffiliateProduct getAffiliateGoods() {
        return affiliateGoods;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public UserAddresses getUserAddress() {
        return userAddress;
    }
}
