/*
 * Request body for recalculating which coupons can be used. It holds one goods id with its
 * quantity, the user id, and the affiliate items, each given as an id and a count.
 */
package com.ixtanix.worldtrip.api.entity;

import java.util.ArrayList;

/**
 * 更新订单可用优惠券的请求参数
 */
public class SubmitToUpdateCouponRequestBean {

    private String goodsId;
    private int num;
    private String appUserId;
    private ArrayList<CommonIdNumberRequestBean> affiliates;

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public void setAffiliates(ArrayList<CommonIdNumberRequestBean> affiliates) {
        this.affiliates = affiliates;
    }
}
