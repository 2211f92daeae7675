/*
 * Mutable payment option row: an int logo, a company name, the Constant.EnumPayType it stands for
 * and a select flag.
 */
package com.ixtanix.worldtrip.model.entity;

import com.ixtanix.worldtrip.constant.Constant;

/**
 * 支付方式
 */
public class Pay {

    /**
     * The logo is an int here, unlike the String logos in the other entities.
     */
    private int logo;
    private String companyName;
    private Constant.EnumPayType type;
    /**
     * Selection flag; nothing here keeps only one Pay selected, so callers must clear the others.
     */
    private boolean select;

    public int getLogo() {
        return logo;
    }

    public void setLogo(int logo) {
        this.logo = logo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public Constant.EnumPayType getType() {
        return type;
    }

    public void setType(Constant.EnumPayType type) {
        this.type = type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
