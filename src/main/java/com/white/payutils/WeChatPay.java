/*
 * Sends a WeChat Pay request to the WeChat app through its SDK. Builder collects the app id,
 * partner id, prepay id, nonce, timestamp, package value and signature. It takes them either one
 * at a time or all at once from a BeanWXPay, and build() copies them into a new WeChatPay without
 * checking any of them. pay() then creates an IWXAPI, registers the app id and sends a PayReq
 * filled from those fields.
 */
package com.white.payutils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatPay {

    /**
     * Passed to WXAPIFactory.createWXAPI on every pay() call.
     */
    private Context mContext;
    private String mAppId;               // 微信开放平台审核通过的应用APPID
    private String mPartnerId;           // 微信支付分配的商户号
    private String mPrepayId;            // 预支付订单
    private String mPackageValue;        // 商家根据财付通文档填写的数据和签名
    private String mNonceStr;            // 随机串，防重发
    private String mTimeStamp;           // 时间戳，防重发
    private String mSign;                // 商家根据微信开放平台文档对数据做的签名

    private WeChatPay() {

    }

    /**
     * A new IWXAPI is created and registered on each call; any field left unset in the builder
     * goes into the request as null.
     */
    public void pay() {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, null);
        api.registerApp(mAppId);
        PayReq request = new PayReq();
        request.appId = mAppId;                         //微信开放平台审核通过的应用APPID
        request.partnerId = mPartnerId;                  //微信支付分配的商户号
        request.prepayId = mPrepayId;                    //预支付订单
        // Falls back to "Sign=WXPay" when neither setBeanWxPay nor setPackageValue was called,
        // since the builder's package value is null until then.
        request.packageValue = mPackageValue != null ? mPackageValue : "Sign=WXPay";  //商家根据财付通文档填写的数据和签名
        request.nonceStr = mNonceStr;                    //随机串，防重发
        request.timeStamp = mTimeStamp;                   //时间戳，防重发
        request.sign = mSign;                 //商家根据微信开放平台文档对数据做的签名
        api.sendReq(request);
    }

    public static class Builder {
        private Context mContext;
        private String mAppId;
        private String mPartnerId;
        private String mPrepayId;
        private String mPackageValue;
        private String mNonceStr;
        private String mTimeStamp;
        private String mSign;

        public Builder(@NonNull Context context) {
            this.mContext = context;
        }

        /**
         * Overwrites all seven payment fields and sets the package value to "Sign=WXPay", so call
         * it before any single setter meant to override one field; setSign(s) followed by
         * setBeanWxPay(b) leaves b's sign in place.
         */
        public Builder setBeanWxPay(BeanWXPay beanWxPay) {
            this.mAppId = beanWxPay.getAppid();
            this.mPrepayId = beanWxPay.getPrepayid();
            this.mPackageValue = "Sign=WXPay";
            this.mTimeStamp = beanWxPay.getTimestamp();
            this.mNonceStr = beanWxPay.getNoncestr();
            this.mSign = beanWxPay.getSign();
            this.mPartnerId = beanWxPay.getPartnerid();
            return this;
        }

        public Builder setAppId(@NonNull String appId) {
            this.mAppId = appId;
            return this;
        }

        public Builder setPartnerId(@NonNull String partnerId) {
            this.mPartnerId = partnerId;
            return this;
        }

        public Builder setPrepayId(@NonNull String prepayId) {
            this.mPrepayId = prepayId;
            return this;
        }

        public Builder setNonceStr(@NonNull String nonceStr) {
            this.mNonceStr = nonceStr;
            return this;
        }

        public Builder setTimeStamp(@NonNull String timeStamp) {
            this.mTimeStamp = timeStamp;
            return this;
        }

        public Builder setSign(@NonNull String sign) {
            this.mSign = sign;
            return this;
        }

        public Builder setPackageValue(String packageValue) {
            // Null or empty input stores the default, so setPackageValue("") gives "Sign=WXPay".
            this.mPackageValue = TextUtils.isEmpty(packageValue) ? "Sign=WXPay" : packageValue;
            return this;
        }

        public WeChatPay build() {
            WeChatPay weChatPay = new WeChatPay();
            weChatPay.mContext = this.mContext;
            weChatPay.mAppId = this.mAppId;
            weChatPay.mPartnerId = this.mPartnerId;
            weChatPay.mPrepayId = this.mPrepayId;
            weChatPay.mPackageValue = this.mPackageValue;
            weChatPay.mNonceStr = this.mNonceStr;
            weChatPay.mTimeStamp = this.mTimeStamp;
            weChatPay.mSign = this.mSign;
            return weChatPay;
        }
    }
}
