package com.ixtanix.worldtrip.api.service;

import com.ixtanix.worldtrip.alipay.AliPayEntity;
import com.ixtanix.worldtrip.api.entity.SaveApplicantRequestBean;
import com.ixtanix.worldtrip.api.entity.SaveRequireDataRequestBean;
import com.ixtanix.worldtrip.api.entity.SubmitApplicantRequestBean;
import com.ixtanix.worldtrip.model.apiresult.ApiResultAffiliatePayOrder;
import com.ixtanix.worldtrip.model.apiresult.ApiResultApplicant;
import com.ixtanix.worldtrip.model.apiresult.ApiResultCheckProcess;
import com.ixtanix.worldtrip.model.apiresult.ApiResultEditApplicant;
import com.ixtanix.worldtrip.model.apiresult.ApiResultElectronicVisaDownload;
import com.ixtanix.worldtrip.model.apiresult.ApiResultPasteVisa;
import com.ixtanix.worldtrip.model.apiresult.ApiResultPasteVisaPostProgress;
import com.ixtanix.worldtrip.model.apiresult.ApiResultPayOrder;
import com.ixtanix.worldtrip.model.apiresult.ApiResultSaveApplican;
import com.ixtanix.worldtrip.model.apiresult.ApiResultTemplateFormData;
import com.ixtanix.worldtrip.model.apiresult.ApiResultUpdateToSubmitted;
import com.ixtanix.worldtrip.model.apiresult.ApiResultVisaOrderDetail;
import com.ixtanix.worldtrip.model.apiresult.ApiResultVisaOrderRequireDetail;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultItem;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultPageData;
import com.ixtanix.worldtrip.model.entity.AffiliateRecommend;
import com.ixtanix.worldtrip.model.entity.ConfirmPay;
import com.ixtanix.worldtrip.model.entity.DataOrderRefund;
import com.ixtanix.worldtrip.model.entity.DeliveryDetail;
import com.ixtanix.worldtrip.model.entity.Form;
import com.ixtanix.worldtrip.model.entity.FormGroup;
import com.ixtanix.worldtrip.model.entity.MyOrder;
import com.ixtanix.worldtrip.model.entity.MyOrderDetail;
import com.ixtanix.worldtrip.model.entity.PostData;
import com.ixtanix.worldtrip.model.entity.VisaOrder;
import com.ixtanix.worldtrip.model.entity.VisaOrderDetail;
import com.ixtanix.worldtrip.model.entity.VisaOrderPreview;
import com.ixtanix.worldtrip.model.entity.VisaOrderResubmit;
import com.ixtanix.worldtrip.model.entity.WaitApprove;
import com.ixtanix.worldtrip.wxapi.ApiResultWXPay;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 订单板块网络请求接口
 */

public interface OrderService {
    /**
     * 签证办理：新增获取请求参数的json字符串
     *
     * @param userId
     * @param goodsId
     * @param num
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/order/add-page")
    Observable<ApiResultPayOrder> getVisaPayOrder(
            @Query(value = "userId") String userId,
            @Query(value = "goodsId") String goodsId,
            @Query(value = "num") String num);

    /**
     * 续签：新增获取请求参数的json字符串
     *
     * @param userId
     * @param goodsId
     * @param num
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/order/add-affiliate-page")
    Observable<BaseApiResultData<ApiResultAffiliatePayOrder>> getAffiliatePayOrder(
            @Query(value = "userId") String userId,
            @Query(value = "affiliateGoodsId") String goodsId,
            @Query(value = "num") String num);

    /**
     * 使用支付宝支付
     *
     * @param orderInfo
     * @return
     */
    @FormUrlEncoded
    @POST("http://api.travel-service.example/index.php?r=v2/pay/index")
    Observable<AliPayEntity> aliPayVisaGoods(@Field(value = "json") String orderInfo);

    /**
     * 使用支付宝支付:附加服务
     *
     * @param orderInfo
     * @return
     */
    @FormUrlEncoded
    @POST("http://api.travel-service.example/index.php?r=v2/pay/append")
    Observable<AliPayEntity> aliPayAppendGoods(@Field(value = "json") String orderInfo);

    /**
     * 使用支付宝支付：续签
     *
     * @param orderInfo
     * @return
     */
    @FormUrlEncoded
    @POST("http://api.travel-service.example/index.php?r=v2/pay/index")
    Observable<AliPayEntity> aliPayAffiliateGoods(@Field(value = "json") String orderInfo);

    /**
     * 使用微信支付
     *
     * @param orderInfo
     * @return
     */
    @FormUrlEncoded
    @POST("http://api.travel-service.example/index.php?r=v2/pay/index")
    Observable<ApiResultWXPay> wxPayVisaGoods(@Field(value = "json") String orderInfo);

    /**
     * 　使用微信支付:附加服务
     *
     * @param orderInfo
     * @return
     */
    @FormUrlEncoded
    @POST("http://api.travel-service.example/index.php?r=v2/pay/append")
    Observable<ApiResultWXPay> wxPayAppendGoods(@Field(value = "json") String orderInfo);

    /**
     * 　使用微信支付:续签
     *
     * @param orderInfo
     * @return
     */
    @FormUrlEncoded
    @POST("http://api.travel-service.example/index.php?r=v2/pay/index")
    Observable<ApiResultWXPay> wxPayAffiliateGoods(@Field(value = "json") String orderInfo);

    /**
     * 支付完成后:确认支付状态
     *
     * @param out_trade_no
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v2/pay/confirm")
    Observable<BaseApiResultData<ConfirmPay>> payConfirm(@Query(value = "outTradeNo") String out_trade_no);

    /**
     * 获取用户下某一订单的详情
     *
     * @param orderId   目标订单编号
     * @param ownUserId
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/visa/single")
    Observable<BaseApiResultItem<VisaOrder>> getOrderById(@Query("orderId") String orderId, @Query("ownUserId") String ownUserId);

    /**
     * 保存出行日期
     *
     * @param orderId
     * @param sailDay
     * @return
     */
    @Deprecated
    @FormUrlEncoded
    @POST("http://api.travel-service.example/index.php?r=v1/visa/save-sail-day")
    Observable<JsonObject> confirmTraveler(@Field("id") String orderId,
                                           @Field("sailDay") String sailDay);

    /**
     * 使用签证档案生成订单并且拉单
     *
     * @param appUserId
     * @param applicantIds
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/order/fetch")
    Observable<JsonObject> pullVisaOrder(@Query("appUserId") String appUserId,
                                         @Query("tid") String applicantIds);

    /**
     * 获取快递信息
     *
     * @param orderId
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/visa/delivery-list")
    Observable<PostData> getDeliveryList(@Query(value = "orderId") String orderId);

    /**
     * 保存邮寄数据
     *
     * @param orderId
     * @param postCompanyId
     * @param postCode
     * @return
     */
    @FormUrlEncoded
    @POST("http://api.travel-service.example/index.php?r=v1/visa/post-delivery")
    Observable<JsonObject> savePostData(@Field(value = "orderId") String orderId,
                                        @Field(value = "postCompany") String postCompanyId,
                                        @Field(value = "postCode") String postCode);

    /**
     * 确认签收
     *
     * @param orderId
     * @param deliveryType
     * @param addressId
     * @return
     */
    @FormUrlEncoded
    @POST("http://api.travel-service.example/index.php?r=v1/visa/confirm-delivery")
    Observable<JsonObject> confirmAddress(@Field(value = "orderId") String orderId,
                                          @Field(value = "deliveryType") String deliveryType,
                                          @Field(value = "addressId") String addressId);

    /**
     * 根据收货地址id获取详细地址
     *
     * @param addressId
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/delivery/detail")
    Observable<DeliveryDetail> getUserDeliveryDetail(@Query(value = "id") String addressId);

    /**
     * 获取个人信息列表
     *
     * @param userId
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/reuse-traveler/list")
    Observable<BaseApiResultData<ApiResultApplicant>> getApplicantList(@Query(value = "appUserId") String userId);

    /**
     * 获取个人信息详情
     *
     * @param travelerId
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/traveler/detail")
    Observable<VisaOrderPreview> getApplicantDetail(@Query(value = "travelerId") String travelerId);

    /**
     * 编辑游客信息
     *
     * @param id
     * @param crowdType
     * @param mobile
     * @param extraData
     * @param tempFiles
     * @return
     */
    @Deprecated
    @FormUrlEncoded
    @POST("http://api.travel-service.example/index.php?r=v3/traveler/edit")
    Observable<BaseApiResultData<ApiResultEditApplicant>> editApplicantWithPassport(@Field(value = "id") String id,
                                                                                    @Field(value = "crowdType") String crowdType,
                                                                                    @Field(value = "mobile") String mobile,
                                                                                    @Field(value = "extraData") String extraData,
                                                                                    @Field(value = "tempFiles[]") String[] tempFiles);

    /**
     * 添加游客信息 post
     *
     * @param tid
     * @return
     */
    @Deprecated
    @FormUrlEncoded
    @POST("http://api.travel-service.example/index.php?r=v3/traveler/create")
    Observable<BaseApiResultData<ApiResultEditApplicant>> addApplicantByPassport(@Field(value = "orderId") String tid,
                                                                                 @Field(value = "crowdType") String crowdType,
                                                                                 @Field(value = "mobile") String mobile,
                                                                                 @Field(value = "extraData") String extraData,
                                                                                 @Field(value = "tempFiles[]") String[] tempFiles);

    /**
     * 保存游客信息　post
     *
     * @param applicantData
     * @return
     */
    @POST("http://api.travel-service.example/index.php?r=v1/reuse-traveler/save")
    Observable<BaseApiResultData<ApiResultSaveApplican>> addApplicantByPassport(@Body SaveApplicantRequestBean applicantData);

    /**
     * 获取关联商品的列表
     *
     * @param goodsId
     * @param country
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/visa/affiliate-recommends")
    Observable<BaseApiResultData<AffiliateRecommend>> getRecommendGoods(@Query(value = "id") String goodsId,
                                                                        @Query(value = "place") String country);

    /**
     * 获取审核进度
     *
     * @param orderId
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/visa/progress")
    Observable<ApiResultCheckProcess> getCheckProcess(@Query(value = "orderId") String orderId);

    /**
     * 确认提交后，把订单状态改为已提交
     *
     * @param orderId
     * @return
     */
    @FormUrlEncoded
    @POST("http://api.travel-service.example/index.php?r=v1/visa/update-to-submitted")
    Observable<ApiResultUpdateToSubmitted> submitUpdate(@Field(value = "orderId") String orderId);

    /**
     * 获取订单详情
     *
     * @param orderId
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/visa/detail")
    Observable<VisaOrderDetail> getOrderDetail(@Query(value = "orderId") String orderId);

    /**
     * 获取订单详情
     *
     * @param tid
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v2/visa/detail")
    Observable<BaseApiResultData<ApiResultVisaOrderDetail>> getOrderDetailV2(@Query(value = "tid") String tid);

    /**
     * 获取审核结果
     *
     * @param orderId
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/visa/results")
    Observable<ApiResultPasteVisa> getCheckResult(@Query(value = "id") String orderId);

    /**
     * 获取电子签证下载信息
     *
     * @param orderId
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/visa/electric-result")
    Observable<ApiResultElectronicVisaDownload> getVisaDownload(@Query("orderId") String orderId);

    /**
     * 获取邮寄进度
     *
     * @param orderId
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/visa/delivery-schedule")
    Observable<ApiResultPasteVisaPostProgress> getPostProgress(@Query(value = "id") String orderId);

    /**
     * 修改订单进度
     *
     * @param orderId
     * @param status
     * @return
     */
    @FormUrlEncoded
    @POST("http://api.travel-service.example/index.php?r=v1/visa/set-progress")
    Observable<BaseApiResultData<VisaOrder>> setVisaProgress(@Field("id") String orderId,
                                                             @Field("progress") String status);

    /**
     * 获取用户中心所有签证订单
     *
     * @param appUserId
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/visa/list")
    Observable<BaseApiResultData<List<VisaOrder>>> getVisaOrderList(@Query("appUserId") String appUserId);

    /**
     * 获取需要提交的数据
     *
     * @param itemOrderId
     * @param itemId
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v3/traveler/item-detail")
    Observable<BaseApiResultData<ApiResultVisaOrderRequireDetail>> getRequireDataDetail(@Query("id") String itemOrderId,
                                                                                        @Query("itemId") String itemId);


    /**
     * 原接口保存需要提交的数据
     *
     * @param orderId
     * @param itemId
     * @param photoList
     * @param inputData
     * @return
     */
    @FormUrlEncoded
    @POST("http://api.travel-service.example/index.php?r=v3/traveler/save-file")
    Observable<JsonObject> saveRequireData(@Field(value = "id") String orderId,
                                           @Field(value = "itemId") String itemId,
                                           @Field(value = "tempFiles[]") List<String> photoList,
                                           @Field(value = "extraData") HashMap inputData,
                                           @Field(value = "hasFile") String hasFile,
                                           @Field(value = "reason") String reason);

    /**
     * 新接口保存需要提交的数据
     *
     * @param jsonString
     * @return
     */
    @FormUrlEncoded
    @POST("http://api.travel-service.example/index.php?r=v3/traveler/save-file")
    Observable<JsonObject> saveRequireData(@Field(value = "json") String jsonString);

    /**
     * 提交需要提交的数据
     *
     * @param saveSubmitOrderInfo
     * @return
     */
    @POST("http://api.travel-service.example/index.php?r=v3/traveler/save-file")
    Observable<JsonObject> saveRequireData(@Body SaveRequireDataRequestBean saveSubmitOrderInfo);

    /**
     * 异常回寄需要的数据
     *
     * @param orderId
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/visa/resubmit-list")
    Observable<VisaOrderResubmit> getResubmitInfoData(@Query(value = "orderId") String orderId);

    /**
     * 网签需要的数据
     *
     * @param orderId
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/visa/wait-approve")
    Observable<WaitApprove> getWaitApproveData(@Query(value = "id") String orderId);

    /**
     * 获取申请表分组
     *
     * @param travelerId
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/apply-form/groups")
    Observable<BaseApiResultData<List<FormGroup>>> getFormGroupData(@Query(value = "traveler_id") String travelerId);

    /**
     * 获取申请表分组数据
     *
     * @param applyFormGroupId
     * @param travelerId
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/apply-form/group-data")
    Observable<ApiResultTemplateFormData> getTemplateFormData(@Query("id") String applyFormGroupId,
                                                              @Query(value = "travelerId") String travelerId);

    /**
     * 获取常见使用表单
     *
     * @param applyFormGroupId
     * @param travelerId
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/apply-form/items")
    Observable<BaseApiResultData<List<Form>>> getCommonFormData(@Query("apply_form_group_id") String applyFormGroupId, @Query(value = "traveler_id") String travelerId);

    /**
     * 提交常见使用表单
     *
     * @param apply_form_group_id
     * @param traveler_id
     * @param data
     * @param is_finish
     * @return
     */
    @FormUrlEncoded
    @POST("http://api.travel-service.example/index.php?r=v1/apply-form/save-data")
    Observable<JSONObject> submitCommonFormData(@Field("traveler_id") String traveler_id,
                                                @Field("apply_form_group_id") String apply_form_group_id,
                                                @Field("data") String data,
                                                @Field("is_finish") String is_finish);

    /**
     * 取消退款申请
     *
     * @param id
     * @return
     */
    @FormUrlEncoded
    @POST("http://api.travel-service.example/index.php?r=v1/order-refund/cancel")
    Observable<BaseApiResultData<DataOrderRefund>> cancelApplyRefund(@Field("id") String id);

    /**
     * 一次性提交游客信息
     *
     * @param travelers
     * @return
     */
    @POST("http://api.travel-service.example/index.php?r=v2/visa/reuse-travelers")
    Observable<BaseApiResultData<JsonObject>> submitApplicant(@Body SubmitApplicantRequestBean travelers);


    /**
     * 申请退款
     *
     * @param refund_type
     * @param order_id
     * @param refund_reason
     * @return
     */
    @FormUrlEncoded
    @POST("http://api.travel-service.example/index.php?r=v1/order-refund/create")
    Observable<BaseApiResultData<DataOrderRefund>> applyRefund(@Field("type") String refund_type,
                                                               @Field("orderId") String order_id,
                                                               @Field("reason") String refund_reason);

    /**
     * 获取所有订单
     *
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/multi-order/list")
    Observable<BaseApiResultData<BaseApiResultPageData<MyOrder>>> getAppOrderList(@Query("userId") String accessToken,
                                                                                  @Query("pageNo") int pageNo,
                                                                                  @Query("pageSize") int pageSize);

    /**
     * 获取订单详情
     *
     * @param orderId
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/multi-order/detail")
    Observable<BaseApiResultData<MyOrderDetail>> getAppOrderDetail(@Query("id") String orderId,
                                                                   @Query("type") String type);
}
