/*
 * Plain public-field holder for a string code and a list of TravelerSaveFileItem entries.
 */
package com.ixtanix.worldtrip.model.apiresult;

import com.ixtanix.worldtrip.model.entity.TravelerSaveFileItem;

import java.util.List;

/**
 * 申请人保存的附件
 */

public class ApiResultTravelerSaveFile {

    public String code;

    public List<TravelerSaveFileItem> items;
}
