/*
 * Holds a payment status and a nested BeanVisaPayGoods that carries the id of the paid order.
 */
package com.ixtanix.worldtrip.model.entity;

/**
 * 支付信息
 */
public class Payment {

    private String status;
    private BeanVisaPayGoods visaPayGoods;

    public String getStatus() {
        return status;
    }

    /**
     * Callers read getVisaPayGoods().getOrderId(), and the nested object may be null.
     */
    public BeanVisaPayGoods getVisaPayGoods() {
        return visaPayGoods;
    }

    /**
     * 支付的签证订单
     */
    public static class BeanVisaPayGoods {

        private String orderId;

        public String getOrderId() {
            return orderId;
        }
    }
}
