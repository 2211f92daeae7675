/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: the answer that
 * WeChat hands back to the app's entry activity, with its error code.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
}
