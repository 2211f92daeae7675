/*
 * Read-only summary of one order for listing: ids, type, title, image, status, total price, item
 * count, the button labels to show and any refund record. The class is Serializable, which
 * requires OrderRefund to be Serializable as well, and it is.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrder implements Serializable {

    private String id;
    private String orderId;
    private String type;
    private String title;
    private String image;
    private String status;
    /**
     * The total price is kept as a String, unlike the double totals in PriceData and PriceDetail.
     */
    private String totalPrice;
    private int num;
    /**
     * Button labels; nothing here creates the list, so it may be null.
     */
    private List<String> buttons;
    private OrderRefund orderRefund;

    public String getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getStatus() {
        return status;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public int getNum() {
        return num;
    }

    public List<String> getButtons() {
        return buttons;
    }

    public OrderRefund getOrderRefund() {
        return orderRefund;
    }
}
