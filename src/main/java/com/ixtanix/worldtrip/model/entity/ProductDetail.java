/*
 * Describes one product in detail: identity, title, two price strings, visa attributes,
 * timestamps, a rating, refund lines, and five lists of tags, process steps, conditions, materials
 * and notice groups. Every member is a plain field with a getter and setter. Nothing is computed,
 * parsed or validated, and lists are returned by reference.
 */
package com.ixtanix.worldtrip.model.entity;

import java.util.ArrayList;

public class ProductDetail {

    /**
     * A String, so compare ids with equals rather than ==.
     */
    private String id;
    private String title;
    /**
     * Prices are Strings, so any arithmetic or comparison between price and initPrice needs the
     * caller to parse them. Nothing here checks that they hold numbers.
     */
    private String price;
    private String initPrice;
    private String brandPic;
    /**
     * Free text. Nothing here ties it to a fixed set of values.
     */
    private String visaType;
    /**
     * 签证国家
     */
    private String country;
    /**
     * 领区
     */
    private String consularDistrict;
    /**
     * A String, not a boolean, and no accepted values are enforced.
     */
    private String forLongTime;
    /**
     * 签证时间
     */
    private String expiryDate;
    /**
     * 停留时间
     */
    private String maxStopTime;
    /**
     * 出入境
     */
    private String enterCount;
    /**
     * 签证通过率
     */
    private String checkRate;
    /**
     * 受理地区
     */
    private String acceptArea;
    /**
     * 服务功能
     */
    private String server;
    /**
     * 特别说明
     */
    private String remark;
    /**
     * Both timestamps are kept as unparsed text.
     */
    private String createTime;
    private String updateTime;

    /**
     * A float, unlike the int average in AffiliateProductDetail, so fractional ratings keep their
     * decimals. It reads 0.0 until set.
     */
    private float assessAverage;

    /**
     * Each refund line is one plain string. The list is null until set.
     */
    private ArrayList<String> refunds;

    public ArrayList<String> getRefunds() {
        return refunds;
    }

    public void setRefunds(ArrayList<String> refunds) {
        this.refunds = refunds;
    }

    /**
     * Returns a field declared further down with the other lists. Java allows a method to use a
     * field declared after it.
     */
    public ArrayList<ProductCondition> getConditions() {
        return conditions;
    }

    public void setConditions(ArrayList<ProductCondition> conditions) {
        this.conditions = conditions;
    }

    public float getAssessAverage() {
        return assessAverage;
    }

    public void setAssessAverage(float assessAverage) {
        this.assessAverage = assessAverage;
    }

    /**
     * Likewise, assessCount is declared just below its accessors and reads 0 until set.
     */
    public int getAssessCount() {
        return assessCount;
    }

    public void setAssessCount(int assessCount) {
        this.assessCount = assessCount;
    }

    private int assessCount;

    /**
     * These five lists are null until set. Their getters return the stored references, so a caller
     * that adds or removes entries changes this object.
     */
    private ArrayList<ProductTag> itemCategories;
    private ArrayList<ProductProcess> flowDetails;
    private ArrayList<ProductCondition> conditions;
    private ArrayList<ProductMaterial> materials;
    private ArrayList<ProductNoticeGroup> baseInfos;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getInitPrice() {
        return initPrice;
    }

    public void setInitPrice(String initPrice) {
        this.initPrice = initPrice;
    }

    public String getVisaType() {
        return visaType;
    }

    public void setVisaType(String visaType) {
        this.visaType = visaType;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getConsularDistrict() {
        return consularDistrict;
    }

    public void setConsularDistrict(String consularDistrict) {
        this.consularDistrict = consularDistrict;
    }

    public String getForLongTime() {
        return forLongTime;
    }

    public void setForLongTime(String forLongTime) {
        this.forLongTime = forLongTime;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getMaxStopTime() {
        return maxStopTime;
    }

    public void setMaxStopTime(String maxStopTime) {
        this.maxStopTime = maxStopTime;
    }

    public String getEnterCount() {
        return enterCount;
    }

    public void setEnterCount(String enterCount) {
        this.enterCount = enterCount;
    }

    public String getCheckRate() {
        return checkRate;
    }

    public void setCheckRate(String checkRate) {
        this.checkRate = checkRate;
    }

    public String getAcceptArea() {
        return acceptArea;
    }

    public void setAcceptArea(String acceptArea) {
        this.acceptArea = acceptArea;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getBrandPic() {
        return brandPic;
    }

    public void setBrandPic(String brandPic) {
        this.brandPic = brandPic;
    }

    public ArrayList<ProductTag> getItemCategories() {
        return itemCategories;
    }

    public void setItemCategories(ArrayList<ProductTag> itemCategories) {
        this.itemCategories = itemCategories;
    }

    public ArrayList<ProductProcess> getFlowDetails() {
        return flowDetails;
    }

    public void setFlowDetails(ArrayList<ProductProcess> flowDetails) {
        this.flowDetails = flowDetails;
    }

    public ArrayList<ProductMaterial> getMaterials() {
        return materials;
    }

    public void setMaterials(ArrayList<ProductMaterial> materials) {
        this.materials = materials;
    }

    public ArrayList<ProductNoticeGroup> getBaseInfos() {
        return baseInfos;
    }

    public void setBaseInfos(ArrayList<ProductNoticeGroup> baseInfos) {
        this.baseInfos = baseInfos;
    }
}
