/*
 * Builds OkHttp multipart request pieces: text bodies for plain form fields, and one file part per
 * file, each given a content type guessed from the file's name.
 */
package com.ixtanix.worldtrip.api.core;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Multipart 表单参数
 */
public class ParamsUtils {

    /**
     * 文本参数
     */
    public static RequestBody stringToRequestBody(String value) {
        // A null value is sent as an empty text field instead of failing.
        return RequestBody.create(MediaType.parse("text/plain"), value == null ? "" : value);
    }

    /**
     * 每个文件一个同名的表单项
     */
    public static List<MultipartBody.Part> filesToMultipartBodyParts(String key, List<File> files) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (File file : files) {
            // The guess returns null for an unknown extension, such as "scan.xyz", and the part is
            // then sent as application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            RequestBody body = RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file);
            parts.add(MultipartBody.Part.createFormData(key, file.getName(), body));
        }
        return parts;
    }
}
