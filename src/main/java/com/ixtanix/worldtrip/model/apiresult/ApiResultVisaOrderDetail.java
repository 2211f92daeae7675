/*
 * Serializable holder for one VisaOrder, stored and returned by its accessors without copying or
 * null checks.
 */
package com.ixtanix.worldtrip.model.apiresult;

import com.ixtanix.worldtrip.model.entity.VisaOrder;

import java.io.Serializable;

/**
 * 获取订单详情
 */

public class ApiResultVisaOrderDetail implements Serializable {

    private VisaOrder visaOrder;

    public VisaOrder getVisaOrder(){
        return visaOrder;
    }
    public void setVisaOrder(VisaOrder visaOrder) {
        this.visaOrder = visaOrder;
    }

}
