/*
 * Bundles everything shown for one visa order. This covers the order itself, its travelers, the
 * delivery address, the counts of related visa data, the receipt records and a string code. It
 * only stores what a setter or deserializer puts in, with no checks of its own. The class is
 * declared Serializable and its list fields are ArrayLists.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class VisaOrderDetail implements Serializable {
    private ArrayList<VisaOrderData> dataCount;//相关办签数量
    private ArrayList<VisaOrderReceipt> receipt;//发票信息
    /**
     * This code is a String here, while the preview and resubmit entities use an int code.
     */
    private String code;
    /**
     * Each Applicant is one traveler on the order; the list is null, not empty, until it is set.
     */
    private ArrayList<Applicant> travelers;
    /**
     * A single Receiver, which is the delivery address for the order, not a list.
     */
    private Receiver address;
    /**
     * The core order record; the other fields add detail around it.
     */
    private VisaOrder order;

    public VisaOrder getOrder() {
        return order;
    }

    public void setOrder(VisaOrder order) {
        this.order = order;
    }

    public ArrayList<VisaOrderData> getDataCount() {
        return dataCount;
    }

    public void setDataCount(ArrayList<VisaOrderData> dataCount) {
        this.dataCount = dataCount;
    }

    public ArrayList<VisaOrderReceipt> getReceipt() {
        return receipt;
    }

    public void setReceipt(ArrayList<VisaOrderReceipt> receipt) {
        this.receipt = receipt;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<Applicant> getTravelers() {
        return travelers;
    }

    public void setTravelers(ArrayList<Applicant> travelers) {
        this.travelers = travelers;
    }

    public Receiver getAddress() {
        return address;
    }

    public void setAddress(Receiver address) {
        this.address = address;
    }
}
