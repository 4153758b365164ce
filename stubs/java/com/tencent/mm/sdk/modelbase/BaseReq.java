// Stand-in for the WeChat open SDK's request base (com.tencent.mm.sdk.modelbase.BaseReq), part of a billing service that can't run here.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
