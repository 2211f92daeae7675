/*
 * Carries the data for resubmitting a visa order. It holds a numeric code, the list of people
 * whose items are resubmitted, and two delivery flags stored as strings. It is Serializable and
 * only stores what is set into it.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class VisaOrderResubmit implements Serializable {
    private int code;
    private ArrayList<VisaOrderResubmitPerson> items;
    /**
     * Both delivery flags are strings with separate meanings, so read each by its own getter
     * rather than treating them as one value.
     */
    private String hasDelivery;
    private String isDelivery;

    public String getIsDelivery() {
        return isDelivery;
    }

    public void setIsDelivery(String isDelivery) {
        this.isDelivery = isDelivery;
    }

    public String getHasDelivery() {
        return hasDelivery;
    }

    public void setHasDelivery(String hasDelivery) {
        this.hasDelivery = hasDelivery;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ArrayList<VisaOrderResubmitPerson> getItems() {
        return items;
    }

    public void setItems(ArrayList<VisaOrderResubmitPerson> items) {
        this.items = items;
    }
}
