/*
 * Read-only refund reference with an id and status; it is Serializable so it can sit inside
 * MyOrder and VisaOrder.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;

/**
 * 退款信息
 */
public class OrderRefund implements Serializable {

    private String id;
    private String status;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
