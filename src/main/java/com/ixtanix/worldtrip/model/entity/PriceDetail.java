/*
 * Serializable price breakdown for an order being placed: Item entries with a title, count and
 * price, plus a stored total.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 下单价格明细
 */
public class PriceDetail implements Serializable {

    private List<Item> items;
    /**
     * Nothing here multiplies num by price or sums the items; the total is only the stored value.
     */
    private double total;

    public List<Item> getItems() {
        return items;
    }

    public double getTotal() {
        return total;
    }

    /**
     * 价格项
     */
    public static class Item implements Serializable {

        private String title;
        private int num;
        /**
         * Item count as an int; no range is enforced, so zero or negative values are kept as
         * given.
         */
        private double price;

        public String getTitle() {
            return title;
        }

        public int getNum() {
            return num;
        }

        public double getPrice() {
            return price;
        }
    }
}
