/*
 * Holds the deleted address, the default address and an int code as plain fields with accessors.
 */
package com.ixtanix.worldtrip.model.entity;

import com.google.gson.annotations.SerializedName;

public class DeleteAddress {

    private UserAddresses deleted;

    public UserAddresses getDeleted() {
        return deleted;
    }

    public void setDeleted(UserAddresses deleted) {
        this.deleted = deleted;
    }

    /**
     * Gson maps this field to the JSON key "default". That word is a Java keyword and cannot be
     * used as a field name.
     */
    @SerializedName("default")
    private UserAddresses defaultAddress;

    public UserAddresses getDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(UserAddresses defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
