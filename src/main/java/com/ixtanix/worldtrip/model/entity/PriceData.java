/*
 * Price breakdown made of a list of named BeanPriceItem amounts plus a total, all held as doubles.
 */
package com.ixtanix.worldtrip.model.entity;

import java.util.List;

/**
 * 订单价格明细
 */
public class PriceData {

    private List<BeanPriceItem> items;
    /**
     * The total is stored rather than computed from the items, so it can differ from their sum.
     */
    private double total;

    public List<BeanPriceItem> getItems() {
        return items;
    }

    public double getTotal() {
        return total;
    }

    /**
     * 价格项
     */
    public static class BeanPriceItem {

        private String name;
        private double price;

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }
    }
}
