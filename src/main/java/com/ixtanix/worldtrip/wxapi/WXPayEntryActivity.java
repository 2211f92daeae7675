/*
 * Receives the result of a WeChat payment and decides where the app goes next. On creation and on
 * every new intent, the SDK object parses the intent and calls onResp. onResp reads the
 * PayBusinessEntity stored on the application, posts RxBus events for its business type, may open
 * the success page, and then finishes. The activity keeps no state beyond the api object.
 */
package com.ixtanix.worldtrip.wxapi;

import android.content.Intent;

import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.constant.RxBusEvent;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.order.activity.PaySuccessActivity;
import com.ixtanix.worldtrip.util.RxBus;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Describe：微信支付回调处理
 */

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initVariable() {
        // The app id comes from the entity stored on the application, so that entity has to be set
        // before this activity starts.
        api = WXAPIFactory.createWXAPI(this, CustomApplication.getInstance().getWXPayCallbackEntity().getAppId());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest launch before the SDK handles the new
        // intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Any code other than success, such as a cancel or an error, finishes the activity without
        // posting events.
        if(baseResp.errCode != BaseResp.ErrCode.ERR_OK){
            finish();
            return;
        }
        // The loading dialog is shown only after a successful payment, before the follow-up events
        // are posted.
        getLoadingDialog().show();
        PayBusinessEntity callbackEntity = CustomApplication.getInstance().getWXPayCallbackEntity();
        if(callbackEntity == null){
            finish();
            return;
        }
        // VISA and AFFILIATE both close the pay page and open the success page with the trace
        // number, passing 0 and 1 respectively; VISA also refreshes the visa order list.
        // AIRLINE_TICKET only posts its two events, and any other type posts the warm-tips update.
        switch (callbackEntity.getBusinessType()){
            case VISA: {//签证
                RxBus.get().post(new RxBusEvent.FinishPayPageEvent());
                RxBus.get().post(new RxBusEvent.UpdateVisaOrderListEvent());
                Intent intent = PaySuccessActivity.getStartIntent(this, callbackEntity.getTraceNumber(), 0);
                startActivity(intent);
            } break;
            case AFFILIATE: {//附属商品
                RxBus.get().post(new RxBusEvent.FinishPayPageEvent());
                Intent intent = PaySuccessActivity.getStartIntent(this, callbackEntity.getTraceNumber(), 1);
                startActivity(intent);
            } break;
            case AIRLINE_TICKET: {//机票
                RxBus.get().post(new RxBusEvent.FinishGoodsDetailPageEvent());
                RxBus.get().post(new RxBusEvent.UpdateRequireDataEvent());
            } break;
            default:{
                RxBus.get().post(new RxBusEvent.UpdateWarmTipsDialog());
            }
        }
        // Every business type ends here, so the activity does not stay on screen.
        finish();
    }
}
