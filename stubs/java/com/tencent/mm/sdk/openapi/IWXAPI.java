// Stand-in for the WeChat open SDK's API (com.tencent.mm.sdk.openapi.IWXAPI), part of a billing service that can't run here.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The SDK's IWXAPI has more methods, such as isWXAppInstalled; this stub has only these four.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
