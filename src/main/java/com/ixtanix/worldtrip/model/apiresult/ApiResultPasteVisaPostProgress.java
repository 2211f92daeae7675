/*
 * Wraps the postal progress record that the server nests under a "data" key.
 */
package com.ixtanix.worldtrip.model.apiresult;

import com.ixtanix.worldtrip.model.entity.PasteVisaPostProgress;

/**
 * 贴纸签邮寄进度
 */
public class ApiResultPasteVisaPostProgress {

    private PasteVisaPostProgress data;

    public PasteVisaPostProgress getData() {
        return data;
    }
}
