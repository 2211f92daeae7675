/*
 * Serializable snapshot of a visa order: identifiers, title, type, state, country, source, flag
 * image, payment text and owner details, plus a count, an expiry, review flags, any refund and
 * nested lists. Only the progress steps and travellers can be replaced through setters; every
 * other field is read-only here. The nested lists hold VisaOrderProgress, Applicant and
 * ReuseApplicant items, and each non-null one must be Serializable for an order to serialize.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 签证订单
 */
public class VisaOrder implements Serializable {

    private String id;
    private String tid;
    private String title;
    private String type;
    private String state;
    private String country;
    private String source;
    private String flagImg;
    private String payment;
    /**
     * Airline ticket presence is kept as a String, not a boolean.
     */
    private String hasAirlineTicket;
    private String ownUserId;
    private String ownUserMobile;
    private int num;
    private int expireTime;
    /**
     * Review flags: whether a review is allowed and whether one already exists, both plain
     * booleans defaulting to false.
     */
    private boolean allowAssess;
    private boolean hasAssess;
    private OrderRefund orderRefund;
    private List<VisaOrderProgress> progresses;
    private List<Applicant> travelers;
    /**
     * Declared as ArrayList rather than List, which fixes the concrete type that callers receive.
     */
    private ArrayList<ReuseApplicant> reuseTravelers;
    private ArrayList<String> statusButton;

    public String getId() {
        return id;
    }

    public String getTid() {
        return tid;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getSource() {
        return source;
    }

    public String getFlagImg() {
        return flagImg;
    }

    public String getPayment() {
        return payment;
    }

    public String getHasAirlineTicket() {
        return hasAirlineTicket;
    }

    public String getOwnUserId() {
        return ownUserId;
    }

    public String getOwnUserMobile() {
        return ownUserMobile;
    }

    public int getNum() {
        return num;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public boolean isAllowAssess() {
        return allowAssess;
    }

    public boolean isHasAssess() {
        return hasAssess;
    }

    public OrderRefund getOrderRefund() {
        return orderRefund;
    }

    public List<VisaOrderProgress> getProgresses() {
        return progresses;
    }

    /**
     * Replaces the list reference, so the order and the caller share the list that was passed in.
     */
    public void setProgresses(List<VisaOrderProgress> progresses) {
        this.progresses = progresses;
    }

    public List<Applicant> getTravelers() {
        return travelers;
    }

    /**
     * Same as setProgresses: the given list becomes the order's own travellers list.
     */
    public void setTravelers(List<Applicant> travelers) {
        this.travelers = travelers;
    }

    public ArrayList<ReuseApplicant> getReuseTravelers() {
        return reuseTravelers;
    }

    public ArrayList<String> getStatusButton() {
        return statusButton;
    }
}
