/*
 * Gathers the data for one supplementary-document request: the VisaOrder, its Applicant, the
 * current VisaOrderRequire item, fallback reasons, recommended affiliate products, explanatory
 * remarks and a demo image address. Every field has a getter that returns it as stored and a
 * setter that replaces it, so list fields are shared with whoever set or read them.
 */
package com.ixtanix.worldtrip.model.apiresult;

import com.ixtanix.worldtrip.model.entity.AffiliateProduct;
import com.ixtanix.worldtrip.model.entity.Applicant;
import com.ixtanix.worldtrip.model.entity.VisaOrder;
import com.ixtanix.worldtrip.model.entity.VisaOrderRequire;

import java.util.ArrayList;

/**
 * 补件详情
 */
public class ApiResultVisaOrderRequireDetail {
    /**
     * Set independently of traveler and item; nothing in this class checks that they refer to the
     * same order.
     */
    private VisaOrder order;
    //    申请人
    private Applicant traveler;
    //    当前补件
    private VisaOrderRequire item;
    //    无材料提交时的理由
    private ArrayList<String> noFileReasons;
    //    推广商品
    private ArrayList<AffiliateProduct> affiliateRecommends;
    //    补件说明
    private ArrayList<String> remarks;
    //    示例图片url
    private String demoImg;

    public VisaOrder getOrder() {
        return order;
    }

    public void setOrder(VisaOrder order) {
        this.order = order;
    }

    public Applicant getTraveler() {
        return traveler;
    }

    public void setTraveler(Applicant traveler) {
        this.traveler = traveler;
    }

    public VisaOrderRequire getItem() {
        return item;
    }

    public void setItem(VisaOrderRequire item) {
        this.item = item;
    }

    public ArrayList<String> getNoFileReasons() {
        return noFileReasons;
    }

    public void setNoFileReasons(ArrayList<String> noFileReasons) {
        this.noFileReasons = noFileReasons;
    }

    public ArrayList<AffiliateProduct> getAffiliateRecommends() {
        return affiliateRecommends;
    }

    public void setAffiliateRecommends(ArrayList<AffiliateProduct> affiliateRecommends) {
        this.affiliateRecommends = affiliateRecommends;
    }

    public ArrayList<String> getRemarks() {
        return remarks;
    }

    public void setRemarks(ArrayList<String> remarks) {
        this.remarks = remarks;
    }

    /**
     * Returned as a plain string; nothing here validates that it is a URL or non-empty.
     */
    public String getDemoImg() {
        return demoImg;
    }

    public void setDemoImg(String demoImg) {
        this.demoImg = demoImg;
    }
}
