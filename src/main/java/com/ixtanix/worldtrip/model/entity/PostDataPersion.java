/*
 * Pairs a person's name and crowd type with a list of PostDataItem entries, as plain getters and
 * setters. The list is returned by reference and is null until set.
 */
package com.ixtanix.worldtrip.model.entity;

import java.util.List;

public class PostDataPersion {

    private String name;
    private String crowdType;
    private List<PostDataItem> deliveryList;


    public String getCrowdType() {
        return crowdType;
    }

    public void setCrowdType(String crowdType) {
        this.crowdType = crowdType;
    }

    public List<PostDataItem> getDeliveryList() {
        return deliveryList;
    }

    public void setDeliveryList(List<PostDataItem> deliveryList) {
        this.deliveryList = deliveryList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
