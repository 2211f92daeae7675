/*
 * Adds a text label, an icon URL and an int num to AffiliateProduct, as plain getters and setters.
 * num reads 0 until set. If AffiliateProduct is not itself Serializable, Java serialization skips
 * its fields.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;

public class RecommendGoods extends AffiliateProduct implements Serializable{

    private String noText;
    private String iconUrl;

    private int num;

    public void setNoText(String noText){
        this.noText = noText;
    }

    public String getNoText(){
        return this.noText;
    }

    public void setIconUrl(String iconUrl){
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setNum(int num){
        this.num = num;
    }

    public int getNum(){
        return this.num;
    }
}
