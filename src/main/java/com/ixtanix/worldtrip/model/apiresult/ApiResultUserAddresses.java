/*
 * Delivery address list read from the "userAddresses" key; the list is null when that key is
 * absent.
 */
package com.ixtanix.worldtrip.model.apiresult;

import com.ixtanix.worldtrip.model.entity.UserAddresses;

import java.util.List;

/**
 * 收货地址列表
 */
public class ApiResultUserAddresses {

    private List<UserAddresses> userAddresses;

    public List<UserAddresses> getUserAddresses() {
        return userAddresses;
    }
}
