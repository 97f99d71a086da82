package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK's BaseReq: a request sent through IWXAPI.sendReq. */
public abstract class BaseReq {
}
