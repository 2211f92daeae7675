/*
 * Wraps a single OrderRefund in one field with a getter and setter. The field stays null until
 * set.
 */
package com.ixtanix.worldtrip.model.entity;

public class DataOrderRefund {
    private OrderRefund orderRefund;

    public OrderRefund getOrderRefund() {
        return orderRefund;
    }

    public void setOrderRefund(OrderRefund orderRefund) {
        this.orderRefund = orderRefund;
    }
}
