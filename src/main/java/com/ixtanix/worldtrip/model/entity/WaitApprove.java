/*
 * Wraps a response for an order that is waiting for approval. The response has an int code and a
 * nested BeanData with the order, its last delivery record and its travelers. Callers check the
 * code and then read the data through getData(). The data is null if the response carried none.
 */
package com.ixtanix.worldtrip.model.entity;

import java.util.List;

public class WaitApprove {

    private BeanData data;
    private int code;

    public BeanData getData() {
        return data;
    }

    public void setData(BeanData data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Static nested class, so it can be built by a deserializer without an outer WaitApprove
     * instance.
     */
    public static class BeanData {
        private VisaOrder order;
        private LastDelivery lastDelivery;

        /**
         * Declared as List here, unlike the ArrayList fields in the other order entities.
         */
        private List<Applicant> travelers;

        public VisaOrder getOrder() {
            return order;
        }

        public void setOrder(VisaOrder order) {
            this.order = order;
        }

        public LastDelivery getLastDelivery() {
            return lastDelivery;
        }

        public void setLastDelivery(LastDelivery lastDelivery) {
            this.lastDelivery = lastDelivery;
        }

        public List<Applicant> getTravelers() {
            return travelers;
        }

        public void setTravelers(List<Applicant> travelers) {
            this.travelers = travelers;
        }
    }

}
