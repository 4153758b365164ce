/*
 * Callback given a ShareSDK Platform and its ShareParams, so an implementation can alter
 * parameters per platform.
 */
package com.zaldavia.yixin.mergency.center.android.ui.modules.share;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
