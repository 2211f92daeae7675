/*
 * Extends AffiliateProduct with the data a detail view needs: integer rating figures, a monthly
 * sales count, two string lists, and lists of tags and info entries. Every member is a plain field
 * with a getter and setter, and nothing is computed or checked. Unset ints read 0 and unset lists
 * read null.
 */
package com.ixtanix.worldtrip.model.entity;

import java.util.ArrayList;

public class AffiliateProductDetail extends AffiliateProduct{

    /**
     * Holds whole numbers only. ProductDetail keeps its average as a float instead.
     */
    private int assessAverage;
    private int monthSellCount;
    private int assessCount;
    private ArrayList<String> notices;
    private ArrayList<String> attentions;
    private ArrayList<AffiliateProductTag> goodsCategories;
    private ArrayList<AffiliateProductInfo> affiliateGoodsDescriptions;

    public int getAssessAverage() {
        return assessAverage;
    }

    public void setAssessAverage(int assessAverage) {
        this.assessAverage = assessAverage;
    }

    public int getMonthSellCount() {
        return monthSellCount;
    }

    public void setMonthSellCount(int monthSellCount) {
        this.monthSellCount = monthSellCount;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes this object.
     * The same holds for every list getter here.
     */
    public ArrayList<String> getNotices() {
        return notices;
    }

    public void setNotices(ArrayList<String> notices) {
        this.notices = notices;
    }

    public ArrayList<String> getAttentions() {
        return attentions;
    }

    public void setAttentions(ArrayList<String> attentions) {
        this.attentions = attentions;
    }

    public ArrayList<AffiliateProductTag> getGoodsCategories() {
        return goodsCategories;
    }

    public void setGoodsCategories(ArrayList<AffiliateProductTag> goodsCategories) {
        this.goodsCategories = goodsCategories;
    }

    public ArrayList<AffiliateProductInfo> getAffiliateGoodsDescriptions() {
        return affiliateGoodsDescriptions;
    }

    public void setAffiliateGoodsDescriptions(ArrayList<AffiliateProductInfo> affiliateGoodsDescriptions) {
        this.affiliateGoodsDescriptions = affiliateGoodsDescriptions;
    }

    public int getAssessCount() {
        return assessCount;
    }

    public void setAssessCount(int assessCount) {
        this.assessCount = assessCount;
    }
}
