// Stand-in for the WeChat open SDK's answer base (com.tencent.mm.sdk.modelbase.BaseResp), part of a billing service that can't run here.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    /** The SDK's answer codes: 0 paid, -1 failed, -2 cancelled by the user. */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;

    public abstract int getType();
}
