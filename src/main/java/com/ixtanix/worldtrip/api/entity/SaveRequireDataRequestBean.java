/*
 * Request bean that is only written, through its setters, and serialized by its field names. It
 * carries a record id, an item id, free-form extra data, a reason, a hasFile flag held as text and
 * a list of temporary file strings.
 */
package com.ixtanix.worldtrip.api.entity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 保存办签资料的请求参数
 */
public class SaveRequireDataRequestBean {

    private String id;
    private String itemId;
    /**
     * The values are typed Object, so Gson serializes each one by its runtime type.
     */
    private HashMap<String, Object> extraData;
    private String reason;
    private String hasFile;
    private ArrayList<String> tempFiles;

    public void setId(String id) {
        this.id = id;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setExtraData(HashMap<String, Object> extraData) {
        this.extraData = extraData;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setHasFile(String hasFile) {
        this.hasFile = hasFile;
    }

    public void setTempFiles(ArrayList<String> tempFiles) {
        this.tempFiles = tempFiles;
    }
}
