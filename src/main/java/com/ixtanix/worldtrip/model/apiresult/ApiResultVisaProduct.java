/*
 * Visa product list, returned together with the province names as plain strings.
 */
package com.ixtanix.worldtrip.model.apiresult;

import com.ixtanix.worldtrip.model.entity.VisaProduct;

import java.util.List;

/**
 * 签证商品列表
 */
public class ApiResultVisaProduct {

    private List<VisaProduct> goods;
    private List<String> provinces;

    public List<VisaProduct> getGoods() {
        return goods;
    }

    public List<String> getProvinces() {
        return provinces;
    }
}
