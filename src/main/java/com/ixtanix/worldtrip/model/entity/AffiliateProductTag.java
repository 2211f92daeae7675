/*
 * A service item of an affiliate product, shown in a multi-type list: a category with a name and
 * logo picture, plus an isInclude flag held as text.
 */
package com.ixtanix.worldtrip.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 结伴商品服务项
 */
public class AffiliateProductTag implements MultiItemEntity, Serializable {

    private BeanTag category;
    private String isInclude;
    /**
     * The multi-item adapter calls getItemType to pick a layout, and setItemType lets the client
     * assign that type after parsing.
     */
    private int itemType;

    public BeanTag getCategory() {
        return category;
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

    /**
     * 服务项类别
     */
    public static class BeanTag implements Serializable {

        private String name;
        private String logoPic;

        public String getName() {
            return name;
        }

        public String getLogoPic() {
            return logoPic;
        }
    }
}
