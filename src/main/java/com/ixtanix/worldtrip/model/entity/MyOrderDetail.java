/*
 * Collects the parts of one order's detail: an affiliate order, express data, a visa order, extra
 * data rows, price data and two refund strings. All members are plain fields with getters and
 * setters, and none is checked or derived from another. Nothing here keeps refundStatusText in
 * step with refundStatus.
 */
package com.ixtanix.worldtrip.model.entity;

import java.util.List;

public class MyOrderDetail {
    private AffiliateOrder affiliateOrder;
    private Express express;
    private VisaOrder visaOrder;
    /**
     * Returned by reference and null until set, so an absent list must be handled by the caller.
     */
    private List<OrderDetailExtraData> extraData;
    private PriceData priceData;

    public String getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(String refundStatus) {
        this.refundStatus = refundStatus;
    }

    /**
     * Declared after its accessors, which Java allows.
     */
    private String refundStatus;
    private String refundStatusText;

    public String getRefundStatusText() {
        return refundStatusText;
    }

    public void setRefundStatusText(String refundStatusText) {
        this.refundStatusText = refundStatusText;
    }

    public PriceData getPriceData() {
        return priceData;
    }

    public void setPriceData(PriceData priceData) {
        this.priceData = priceData;
    }

    public AffiliateOrder getAffiliateOrder() {
        return affiliateOrder;
    }

    public void setAffiliateOrder(AffiliateOrder affiliateOrder) {
        this.affiliateOrder = affiliateOrder;
    }

    public Express getExpress() {
        return express;
    }

    public void setExpress(Express express) {
        this.express = express;
    }

    public VisaOrder getVisaOrder() {
        return visaOrder;
    }

    public void setVisaOrder(VisaOrder visaOrder) {
        this.visaOrder = visaOrder;
    }

    public List<OrderDetailExtraData> getExtraData() {
        return extraData;
    }

    public void setExtraData(List<OrderDetailExtraData> extraData) {
        this.extraData = extraData;
    }
}
