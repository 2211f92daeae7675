/*
 * Upload result with the stored file name, its URL, its thumbnail URL and optional extra data.
 */
package com.ixtanix.worldtrip.model.apiresult;

import com.google.gson.JsonElement;

/**
 * 七牛上传结果
 */
public class ApiResultQiNiuUpload {

    private String filename;
    private String url;
    private String thumbUrl;
    private ExtData extData;

    public String getFilename() {
        return filename;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public ExtData getExtData() {
        return extData;
    }

    /**
     * 识别或处理的附加结果
     */
    public static class ExtData {

        private String imageData;
        private String message;
        /**
         * Kept as a raw JsonElement, so a result of any JSON shape can be parsed here and callers
         * read its meaning themselves.
         */
        private JsonElement result;

        public String getImageData() {
            return imageData;
        }

        public String getMessage() {
            return message;
        }

        public JsonElement getResult() {
            return result;
        }
    }
}
