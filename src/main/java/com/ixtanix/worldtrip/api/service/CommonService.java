/*
 * Retrofit service interface declaring the app's shared HTTP calls: share and about-page data,
 * OAuth token, ad list and ad impression counting, latest version check, source recording,
 * feedback upload, QiNiu upload token, article and activity data. Each method returns an RxJava
 * Observable, so with Retrofit's RxJava adapter a request runs only when subscribed and runs again
 * for every new subscription. Absolute URLs in the annotations override the Retrofit base URL; the
 * QiNiu token call goes to a separate storage host, and getAccessToken takes its whole URL at call
 * time through @Url.
 */
package com.ixtanix.worldtrip.api.service;

import com.ixtanix.worldtrip.model.apiresult.ApiResultActivityData;
import com.ixtanix.worldtrip.model.apiresult.ApiResultActivityShare;
import com.ixtanix.worldtrip.model.apiresult.ApiResultAppShare;
import com.ixtanix.worldtrip.model.apiresult.ApiResultArticleDetailResult;
import com.ixtanix.worldtrip.model.apiresult.ApiResultBanner;
import com.ixtanix.worldtrip.model.apiresult.ApiResultGoodsType;
import com.ixtanix.worldtrip.model.apiresult.ApiResultQiNiuGetToken;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.entity.About;
import com.ixtanix.worldtrip.model.entity.Account;
import com.ixtanix.worldtrip.model.entity.AppSource;
import com.ixtanix.worldtrip.model.entity.Version;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface CommonService {
    /**
     * 获取app分享信息
     */
    @GET("http://api.example/index.php?r=v1/app/share")
    Observable<ApiResultAppShare> getAppShareData();

    /**
     * 获取OAuth的token
     */
    @FormUrlEncoded
    @POST
    Observable<Account> getAccessToken(@Url String url,
                                       @Field("grant_type") String grantType,
                                       @Field("client_id") String clientId,
                                       @Field("client_secret") String clientSecret);

    /**
     * 广告数据
     *
     * @param country        国家
     * @param appUserId      用户ID
     * @param orderId        订单ID
     * @param source         来源
     * @param channelAliasId Android渠道号
     */
    @GET("http://api.example/index.php?r=v1/system/ad-list")
    Observable<ApiResultBanner> getAdList(@Query("country") String country,
                                          @Query("appUserId") String appUserId,
                                          @Query("orderId") String orderId,
                                          @Query("source") String source,
                                          @Query("platform") String channelAliasId);

    /**
     * 广告展示（曝光）量统计
     */
    @FormUrlEncoded
    @POST("http://api.example/index.php?r=v1/statictics/impression-pv-add")
    Observable<ApiResultGoodsType> adPvAdd(@Field("type") String type,
                                           @Field("relatedId") String relatedId,
                                           @Field("source") String source,
                                           @Field("platform") String platform,
                                           @Field("appUserId") String appUserId);

    /**
     * 获取最新版本
     */
    @GET("http://api.example/index.php?r=v1/system/last-version")
    Observable<BaseApiResultData<Version>> getLatestVersion(@Query("currentVersion") String currentVersion,
                                                            @Query("platform") String platform);

    /**
     * 记录来源
     *
     * @param appUserId     用户id
     * @param act           操作
     */
    @FormUrlEncoded
    @POST("http://api.example/index.php?r=v1/statictics/app-source-add")
    Observable<BaseApiResultData<AppSource>> recordAppSource(@Field("appUserId") String appUserId,
                                                             @Field("text") String act);

    /**
     * 获取app 关于我们页面数据
     */
    @GET("http://api.example/index.php?r=v1/app/about")
    Observable<About> getAboutUsData();

    /**
     * 上传意见反馈
     */
    @Multipart
    @POST("http://api.example/index.php?r=v1/system/feedback")
    Observable<Object> submitFeedback(@Part("mobile") RequestBody mobile,
                                      @Part("suggestion") RequestBody suggestion,
                                      @Part("type") RequestBody type,
                                      @Part List<MultipartBody.Part> partList);

    /**
     * 获取七牛上传凭证
     */
    @GET("http://storage.example/index.php?r=image-file/get-token")
    Observable<ApiResultQiNiuGetToken> getQiNiuToken(@Query("originalFilename") String originalFilename,
                                                     @Query("extFun") String extFun);

    /**
     * 获取文章数据
     */
    @GET("http://api.example/index.php?r=v1/article/detail")
    Observable<ApiResultArticleDetailResult> getShareArticleData(@Query("id") String id);

    /**
     * 获取活动信息
     */
    @GET("http://api.example/index.php?r=v1/activity/active")
    Observable<BaseApiResultData<ApiResultActivityData>> getActivityData();

    /**
     * 邀请好友数据
     *
     * @param userId     用户ID
     * @param activityId 活动id
     */

    @FormUrlEncoded
    @POST("http://api.example/index.php?r=v1/activity/share")
    Observable<BaseApiResultData<ApiResultActivityShare>> getActivityShareData(@Field("userId") String userId
            , @Field("activityId") String activityId);
}
