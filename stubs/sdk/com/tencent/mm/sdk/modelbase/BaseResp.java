package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK's BaseResp: WeChat's answer to a request, handed to IWXAPIEventHandler.onResp. errCode 0 ok, -2 cancelled. */
public class BaseResp {
    public int errCode;
    private final int type;

    public BaseResp(int type, int errCode) {
        this.type = type;
        this.errCode = errCode;
    }

    /** The request kind answered, e.g. ConstantsAPI.COMMAND_PAY_BY_WX. */
    public int getType() {
        return type;
    }
}
