/*
 * ShareSDK's own initSDK sets the framework up for the app; this stub's initSDK does nothing.
 */
package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the ShareSDK framework (the real SDK can't be had here): nothing to set up,
 * sharing goes through the platform's own share sheet (see OnekeyShare).
 */
public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
