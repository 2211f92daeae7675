package com.ixtanix.worldtrip.api.service;

import com.ixtanix.worldtrip.api.entity.SubmitToGetOrderPriceRequestBean;
import com.ixtanix.worldtrip.api.entity.SubmitToUpdateCouponRequestBean;
import com.ixtanix.worldtrip.model.apiresult.ApiResultAffiliateProductDetail;
import com.ixtanix.worldtrip.model.apiresult.ApiResultArticleDataResult;
import com.ixtanix.worldtrip.model.apiresult.ApiResultProductEvaluation;
import com.ixtanix.worldtrip.model.apiresult.ApiResultUpdateOrderCoupon;
import com.ixtanix.worldtrip.model.apiresult.ApiResultVisaProduct;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultPageData;
import com.ixtanix.worldtrip.model.entity.AffiliateProduct;
import com.ixtanix.worldtrip.model.entity.IndexGoodsType;
import com.ixtanix.worldtrip.model.entity.PriceDetail;
import com.ixtanix.worldtrip.model.entity.ProductDetailResult;
import com.ixtanix.worldtrip.model.entity.Statistics;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 商品板块网络请求接口
 */

public interface ProductService {

    /**
     * 添加浏览次数
     *
     * @param app_user_id
     * @param type
     * @param id
     * @return
     */
    @FormUrlEncoded
    @POST("http://api.travel-service.example/index.php?r=v1/statictics/good-pv-add")
    Observable<BaseApiResultData<Statistics>> addProductStatistics(@Field(value = "app_user_id") String app_user_id,
                                                                   @Field(value = "type") String type,
                                                                   @Field(value = "related_id") String id,
                                                                   @Field(value = "platform") String platform);

    /**
     * 获取文章列表
     *
     * @param country
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/article/list")
    Observable<ApiResultArticleDataResult> getArticleList(@Query(value = "country") String country, @Query(value = "page") int page);

    /**
     * 更新订单金额信息
     *
     * @return
     */
    @POST("http://api.travel-service.example/index.php?r=v2/pay/price")
    Observable<BaseApiResultData<PriceDetail>> submitToGetOrderPrice(@Body SubmitToGetOrderPriceRequestBean goodsInfo);

    /**
     * 获取优惠券： 获取标识
     *
     * @return
     */
    @POST("http://api.travel-service.example/index.php?r=v2/pay/auto-activity-ticket")
    Observable<BaseApiResultData<ApiResultUpdateOrderCoupon>> submitToUpdateCoupon(@Body SubmitToUpdateCouponRequestBean couponData);

    /**
     * 获取所有签证产品
     *
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/visa-goods/list")
    Observable<ApiResultVisaProduct> getVisaProductList(@Query(value = "country") String country,
                                                        @Query(value = "province") String province);

    /**
     * 获取主菜单商品列表
     *
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v2/goods-type/list")
    Observable<IndexGoodsType> getMainList();

    /**
     * 获取商品详情
     *
     * @param productId
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/visa-goods/detail")
    Observable<ProductDetailResult> getVisaGoodsDetail(@Query(value = "id") String productId);

    /**
     * 获取商品评价
     *
     * @param level
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/visa-goods/list-assess")
    Observable<ApiResultProductEvaluation> getProductEvaluation(@Query(value = "id") String id,
                                                                @Query(value = "type") String level);

    /**
     * 获取续签产品的商品详情
     *
     * @param goodsId
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/affiliate-goods/detail")
    Observable<BaseApiResultData<ApiResultAffiliateProductDetail>> getAffiliateGoodsDetail(@Query(value = "id") String goodsId);

    /**
     * 获取续签产品列表
     *
     * @param destination
     * @return
     */
    @GET("http://api.travel-service.example/index.php?r=v1/affiliate-goods/list")
    Observable<BaseApiResultData<BaseApiResultPageData<AffiliateProduct>>> getAffiliateGoodsList(@Query(value = "country") String destination, @Query(value = "pageNo") int pageNo);

    /**
     * 提交商品评价
     */
    @FormUrlEncoded
    @POST("http://api.travel-service.example/index.php?r=v1/visa-goods/add-assess")
    Observable<ApiResultProductEvaluation> submitProductEvaluation(@Field(value = "userId") String userId,
                                                                   @Field(value = "type") String type,
                                                                   @Field(value = "orderId") String orderId,
                                                                   @Field(value = "content") String content,
                                                                   @Field(value = "level") int level);
}
