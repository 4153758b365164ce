/*
 * Reports whether a package is installed by asking the PackageManager for its application info: a
 * successful lookup yields true, NameNotFoundException yields false, and an empty or null name
 * returns false without any lookup.
 */
package com.zaldavia.yixin.mergency.center.android.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class CheckAppUtil {

    public static boolean checkApkExist(Context context,String packageName) {
        boolean isAppInstalled = false;
        if (TextUtils.isEmpty(packageName)) {
            return isAppInstalled;
        }
        PackageManager pm = context.getPackageManager();
        try {
            // The GET_UNINSTALLED_PACKAGES flag also matches packages uninstalled with their data
            // kept, so those count as installed.
            pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            isAppInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isAppInstalled = false;
        }
        return isAppInstalled;
    }
}
