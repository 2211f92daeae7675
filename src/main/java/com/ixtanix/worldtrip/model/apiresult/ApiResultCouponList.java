/*
 * The coupons held by the user, returned together with the server's current time as a string.
 */
package com.ixtanix.worldtrip.model.apiresult;

import com.ixtanix.worldtrip.model.entity.Coupon;

import java.util.ArrayList;

/**
 * 优惠券列表
 */
public class ApiResultCouponList {

    private String currentTime;
    private ArrayList<Coupon> ticketUsers;

    public String getCurrentTime() {
        return currentTime;
    }

    public ArrayList<Coupon> getTicketUsers() {
        return ticketUsers;
    }
}
