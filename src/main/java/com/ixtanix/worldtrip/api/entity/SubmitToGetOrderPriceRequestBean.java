/*
 * Plain request holder for an order price query: goods id, quantity, invoice flag, posting type
 * and province, affiliate entries and ticket user ids, each with a getter and setter.
 */
package com.ixtanix.worldtrip.api.entity;

import java.util.ArrayList;

public class SubmitToGetOrderPriceRequestBean {

    private String goodsId;
    /**
     * Primitive int, so a quantity that was never set is sent as 0 rather than left out.
     */
    private int num;
    /**
     * Kept as a String rather than a boolean, so the caller must supply the exact value the server
     * expects.
     */
    private String hasInvoice;
    private String postType;
    private String postProvince;
    private ArrayList<CommonIdNumberRequestBean> affiliates;

    /**
     * Both lists are stored by reference through their setters, so changes the caller makes after
     * setting them show up in this request.
     */
    private ArrayList<String> ticketUserIds;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getHasInvoice() {
        return hasInvoice;
    }

    public void setHasInvoice(String hasInvoice) {
        this.hasInvoice = hasInvoice;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getPostProvince() {
        return postProvince;
    }

    public void setPostProvince(String postProvince) {
        this.postProvince = postProvince;
    }

    public ArrayList<CommonIdNumberRequestBean> getAffiliates() {
        return affiliates;
    }

    public void setAffiliates(ArrayList<CommonIdNumberRequestBean> affiliates) {
        this.affiliates = affiliates;
    }

    public ArrayList<String> getTicketUserIds() {
        return ticketUserIds;
    }

    public void setTicketUserIds(ArrayList<String> ticketUserIds) {
        this.ticketUserIds = ticketUserIds;
    }

}
