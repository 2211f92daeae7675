/*
 * Holds one user coupon: its id, a BeanTicket template with title, discount amount, end date and
 * detail lines, and a mutable selected flag. Only the selected flag can be changed through this
 * class; every other field is read-only here.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户的优惠券
 */
public class Coupon implements Serializable {

    private String id;
    private BeanTicket ticket;
    /**
     * Selection state and the only field with a setter; it is false until setSelected is called.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public BeanTicket getTicket() {
        return ticket;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 优惠券模板
     */
    public static class BeanTicket implements Serializable {

        private String title;
        /**
         * Discount amount in yuan, held as a double.
         */
        private double discountMoneyYuan;
        private String endDate;
        private ArrayList<String> detailInfos;

        public String getTitle() {
            return title;
        }

        public double getDiscountMoneyYuan() {
            return discountMoneyYuan;
        }

        public String getEndDate() {
            return endDate;
        }

        public ArrayList<String> getDetailInfos() {
            return detailInfos;
        }
    }
}
