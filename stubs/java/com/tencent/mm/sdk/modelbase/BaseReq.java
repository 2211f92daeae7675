/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: a request sent to
 * WeChat through IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
