package com.ixtanix.worldtrip.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * Describe：分享微信回调处理
 */

public class WXEntryActivity extends WXCallbackActivity {

}
