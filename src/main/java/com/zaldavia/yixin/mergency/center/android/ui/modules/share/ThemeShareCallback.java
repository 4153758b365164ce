/*
 * Callback receiving share data as a map from each ShareSDK Platform to its own key-value
 * parameters.
 */
package com.zaldavia.yixin.mergency.center.android.ui.modules.share;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public interface ThemeShareCallback {
    void doShare(HashMap<Platform, HashMap<String, Object>> shareData);
}
