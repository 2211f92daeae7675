package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** Test code only: makes the WeChat stand-in answer paid (ERR_OK) or, as it does by default, unpaid (user cancelled). */
public final class WeChatPaid {

    private WeChatPaid() {
    }

    public static void set(boolean paid) {
        WXAPIFactory.sPayErrCode = paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
    }
}
