/*
 * Product service item with a name, logo image and inclusion marker that can be shown in a
 * multi-type list.
 */
package com.ixtanix.worldtrip.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 签证商品服务项
 */
public class ProductTag implements MultiItemEntity, Serializable {

    private String name;
    private String logoPic;
    private String isInclude;
    /**
     * The view type is not derived from the data; it stays 0 until setItemType is called.
     */
    private int itemType;

    public String getName() {
        return name;
    }

    public String getLogoPic() {
        return logoPic;
    }

    public String getIsInclude() {
        return isInclude;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
