package com.ixtanix.worldtrip.api.service;

import com.ixtanix.worldtrip.model.apiresult.ApiResultCouponList;
import com.ixtanix.worldtrip.model.apiresult.ApiResultUserAddresses;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultItem;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultItems;
import com.ixtanix.worldtrip.model.entity.AppUser;
import com.ixtanix.worldtrip.model.entity.DeleteAddress;
import com.ixtanix.worldtrip.model.entity.MessageGroup;
import com.ixtanix.worldtrip.model.entity.PushMessage;
import com.ixtanix.worldtrip.model.entity.Question;
import com.ixtanix.worldtrip.model.entity.QuestionDetail;
import com.ixtanix.worldtrip.model.entity.ReplyMessage;
import com.ixtanix.worldtrip.model.entity.ReplyMessageListResult;
import com.ixtanix.worldtrip.model.entity.UserAddresses;
import com.ixtanix.worldtrip.model.entity.VisaMessage;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 用户中心板块网络请求接口
 */

public interface UserService {

    /**
     * 登录
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("http://api.travel-service.example/index.php?r=v1/user/sign-in")
    Observable<AppUser> login(@FieldMap HashMap<String, String> map);

    /**
     * 发送短信验证码
     *
     * @param phoneNum
     * @return
     */
    @FormUrlEncoded
    @POST("http://api.travel-service.example/index.php?r=v1/sms/send-captcha")
    Observable<AppUser> getCaptcha(@Field("mobile") String phoneNum);


    /**
     * 获取用户地址
     *
     * @param accessToken
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/user-address/list")
    Observable<ApiResultUserAddresses> getAddressList(@Query("userId") String accessToken);

    /**
     * 修改用户信息
     *
     * @param uid
     * @param name
     * @param sex
     * @param mobile
     * @return
     */
    @FormUrlEncoded
    @POST("http://api.travel-service.example/index.php?r=v1/user/modify")
    Observable<AppUser> modifyUserInfo(@Field("appUserId") String uid, @Field("name") String name, @Field("crowdType") String sex, @Field("mobile") String mobile);

    /**
     * 删除地址
     *
     * @param id
     * @return
     */
    @FormUrlEncoded
    @POST("http://api.travel-service.example/index.php?r=v1/user-address/del")
    Observable<DeleteAddress> deleteAddress(@Field("id") String id);

    /**
     * 编辑地址
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("http://api.travel-service.example/index.php?r=v1/user-address/edit")
    Observable<UserAddresses> editUserAddress(@FieldMap Map<String, Object> params);

    /**
     * 添加用户地址
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("http://api.travel-service.example/index.php?r=v1/user-address/add")
    Observable<UserAddresses> addUserAddress(@FieldMap Map<String, Object> params);

    /**
     * 获取消息类型
     *
     * @param uid
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/system/message-summary")
    Observable<BaseApiResultData<MessageGroup>> getMessageGroup(@Query(value = "mobile") String uid);

    /**
     * 获取客服消息 更多 列表
     *
     * @param uid
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/system/message-reply-list")
    Observable<BaseApiResultData<ReplyMessageListResult>> getReplyMessageList(@Query(value = "appUserMobile") String uid, @Query(value = "pageNo") int pageNo);

    /**
     * 获取订单消息列表
     *
     * @param userId
     * @param page
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v2/message/list")
    Observable<BaseApiResultData<BaseApiResultItems<VisaMessage>>> getVisaMessageList(@Query(value = "appUserId") String userId, @Query(value = "page") int page);


    /**
     * 获取推送消息列表
     *
     * @param userId
     * @param page
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/notification/app-notification-list")
    Observable<BaseApiResultData<BaseApiResultItems<PushMessage>>> getPushMessageList(@Query(value = "mobile") String userId, @Query(value = "page") int page);

    /**
     * 客服 -->　意见反馈　-->提交意见反馈
     *
     * @param mobile
     * @param content
     * @return
     */
    @FormUrlEncoded
    @POST("http://api.travel-service.example/index.php?r=v1/system/client-message-add")
    Observable<BaseApiResultData<BaseApiResultItem<ReplyMessage>>> submitMessage(@Field("mobile") String mobile, @Field("content") String content);

    /**
     * 获取常见问题列表
     *
     * @param id
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/system/faq-list")
    Observable<BaseApiResultData<BaseApiResultItems<Question>>> getFaqList(@Query(value = "parentId") String id);

    /**
     * 获取常见问题答案
     *
     * @param id
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/system/faq-answer")
    Observable<BaseApiResultData<QuestionDetail>> getFaqDetail(@Query(value = "titleId") String id);

    /**
     * 获取可用优惠券列表
     *
     * @param id
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/activity-ticket/list")
    Observable<BaseApiResultData<ApiResultCouponList>> getCouponList(@Query(value = "userId") String id);

    /**
     * 获取可用优惠券列表
     *
     * @param id
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/activity-ticket/list")
    Observable<BaseApiResultData<ApiResultCouponList>> getCouponList(@Query(value = "userId") String id, @Query(value = "goodsId") String goodsId);

}
