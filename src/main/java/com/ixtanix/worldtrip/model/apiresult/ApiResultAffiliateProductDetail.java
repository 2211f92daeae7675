/*
 * Serializable holder for one AffiliateProductDetail in the field affiliateGoods; the getter and
 * setter pass the reference through unchanged.
 */
package com.ixtanix.worldtrip.model.apiresult;

import com.ixtanix.worldtrip.model.entity.AffiliateProductDetail;

import java.io.Serializable;

/**
 * 推广商品详情
 *
 */
public class ApiResultAffiliateProductDetail implements Serializable {

    /**
     * Stays null until setAffiliateGoods is called; serializing this object succeeds only if the
     * referenced object's class is Serializable too.
     */
    private AffiliateProductDetail affiliateGoods;

    public AffiliateProductDetail getAffiliateGoods() {
        return affiliateGoods;
    }

    public void setAffiliateGoods(AffiliateProductDetail affiliateGoods) {
        this.affiliateGoods = affiliateGoods;
    }
}
