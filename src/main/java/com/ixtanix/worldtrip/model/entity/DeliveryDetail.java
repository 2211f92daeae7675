/*
 * Nests a courier record two levels deep: DeliveryDetail holds BeanData, which holds BeanDelivery
 * with a logo, company, tracking code and list of trace entries. Callers reach the traces through
 * getData().getDelivery().getTraces(), and nothing here initialises any level, so each may be
 * null.
 */
package com.ixtanix.worldtrip.model.entity;

import java.util.List;

/**
 * 快递详情
 */
public class DeliveryDetail {

    private BeanData data;

    public BeanData getData() {
        return data;
    }

    /**
     * 快递数据
     */
    public static class BeanData {

        private BeanDelivery delivery;

        public BeanDelivery getDelivery() {
            return delivery;
        }

        /**
         * 快递公司、单号与轨迹
         */
        public static class BeanDelivery {

            private String logo;
            private String postCompany;
            private String postCode;
            /**
             * Trace entries use the same item type as PasteVisaPostProgress.
             */
            private List<PasteVisaPostProgressItem> traces;

            public String getLogo() {
                return logo;
            }

            public String getPostCompany() {
                return postCompany;
            }

            public String getPostCode() {
                return postCode;
            }

            public List<PasteVisaPostProgressItem> getTraces() {
                return traces;
            }
        }
    }
}
