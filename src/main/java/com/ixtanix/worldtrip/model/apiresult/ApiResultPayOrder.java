/*
 * Collects everything one pay-order response carries: the VisaProduct, a quantity, price strings,
 * a price breakdown, the shipping price, the user's address, the user's coupons and the ids chosen
 * automatically, plus recommended affiliate goods and a string code. It is Serializable, so it can
 * be written whole only when every non-null referenced object is serializable too. Each getter
 * returns its field as stored and each setter replaces it; no method computes or checks any value.
 */
package com.ixtanix.worldtrip.model.apiresult;

import com.ixtanix.worldtrip.model.entity.Coupon;
import com.ixtanix.worldtrip.model.entity.ExpressPrice;
import com.ixtanix.worldtrip.model.entity.PriceDetail;
import com.ixtanix.worldtrip.model.entity.RecommendGoods;
import com.ixtanix.worldtrip.model.entity.UserAddresses;
import com.ixtanix.worldtrip.model.entity.VisaProduct;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取订单相关信息
 */
public class ApiResultPayOrder implements Serializable {
    private ArrayList<RecommendGoods> affiliateGoodses;
    private VisaProduct goods;
    /**
     * Coupon objects; autoSelectTicketIds holds id strings separately, and nothing here checks
     * that those ids appear in this list.
     */
    private ArrayList<Coupon> ticketUsers;
    private UserAddresses userAddress;
    /**
     * Primitive quantity, 0 until setNum is called.
     */
    private int num;
    /**
     * Price kept as text; nothing here parses or validates it, so any arithmetic needs conversion
     * by the caller.
     */
    private String totalPrice;

    private ArrayList<String> autoSelectTicketIds;
    /**
     * 显示价格
     */
    private String invoicePrice;
    private String code;
    private ExpressPrice expressPrice;

    /**
     * Held independently of totalPrice and invoicePrice; nothing in this class keeps the three in
     * agreement.
     */
    private PriceDetail priceDetail;

    public ArrayList<RecommendGoods> getAffiliateGoodses() {
        return affiliateGoodses;
    }

    public void setAffiliateGoodses(ArrayList<RecommendGoods> affiliateGoodses) {
        this.affiliateGoodses = affiliateGoodses;
    }

    public VisaProduct getGoods() {
        return goods;
    }

    public void setGoods(VisaProduct goods) {
        this.goods = goods;
    }

    public UserAddresses getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(UserAddresses userAddress) {
        this.userAddress = userAddress;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getInvoicePrice() {
        return invoicePrice;
    }

    public void setInvoicePrice(String invoicePrice) {
        this.invoicePrice = invoicePrice;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ExpressPrice getExpressPrice() {
        return expressPrice;
    }

    public void setExpressPrice(ExpressPrice expressPrice) {
        this.expressPrice = expressPrice;
    }

    public ArrayList<Coupon> getTicketUsers() {
        return ticketUsers;
    }

    public void setTicketUsers(ArrayList<Coupon> ticketUsers) {
        this.ticketUsers = ticketUsers;
    }

    public PriceDetail getPriceDetail() {
        return priceDetail;
    }

    public void setPriceDetail(PriceDetail priceDetail) {
        this.priceDetail = priceDetail;
    }

    public ArrayList<String> getAutoSelectTicketIds() {
        return autoSelectTicketIds;
    }

    public void setAutoSelectTicketIds(ArrayList<String> autoSelectTicketIds) {
        this.autoSelectTicketIds = autoSelectTicketIds;
    }
}
