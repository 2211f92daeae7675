package com.ixtanix.worldtrip.api.service;

import com.ixtanix.worldtrip.model.apiresult.ApiResultQiNiuGetToken;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 七牛上传照片网络请求接口
 */

public interface QiNiuService {

    /**
     * 获取七牛上传token
     *
     * @param filename
     * @param extension
     * @return
     */
    @GET("http://storage.travel-service.example/index.php?r=image-file/get-token")
    Observable<ApiResultQiNiuGetToken> getQiNiuToken(@Query(value = "originalFilename") String filename,
                                                     @Query(value = "extFun") String extension);
}
