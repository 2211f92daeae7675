package com.ixtanix.worldtrip.wxapi;

import com.white.payutils.BeanWXPay;

/** 微信支付响应实体
 * Describe：
 */

public class WXPayEntity extends BeanWXPay {
}
