/*
 * Request item that pairs an id with a count, used for example in the affiliates list of the
 * coupon update request.
 */
package com.ixtanix.worldtrip.api.entity;

/**
 * 商品id与数量
 */
public class CommonIdNumberRequestBean {

    private String id;
    private int num;

    public void setId(String id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
