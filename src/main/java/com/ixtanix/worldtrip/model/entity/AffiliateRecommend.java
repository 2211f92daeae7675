/*
 * Wraps a list of RecommendGoods behind one getter and setter. The list is null until set and is
 * returned by reference.
 */
package com.ixtanix.worldtrip.model.entity;

import java.util.List;

public class AffiliateRecommend {

    private List<RecommendGoods> affiliateGoodses;

    public void setAffiliateGoodses(List<RecommendGoods> affiliateGoodses){
        this.affiliateGoodses = affiliateGoodses;
    }

    public List<RecommendGoods> getAffiliateGoodses(){
        return this.affiliateGoodses;
    }
}
