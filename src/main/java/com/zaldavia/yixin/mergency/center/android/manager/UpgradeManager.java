/*
 * Handles the result of an upgrade check. It records the check time, and on success with a
 * non-empty download url and a non-zero file size it opens DownloadManagerAct with that url.
 * Otherwise it resets the check time to 0. Manual checks also report back to a weakly held UI
 * Handler. Static helpers turn dotted version strings into comparable numbers.
 */
package com.zaldavia.yixin.mergency.center.android.manager;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zaldavia.yixin.mergency.center.android.manager.listener.UpgradeListener;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.DownloadManagerAct;
import com.zaldavia.yixin.mergency.center.android.utility.SystemInfo;

import java.lang.ref.WeakReference;
import java.util.Map;
import com.zaldavia.yixin.mergency.center.android.http.HttpUiMessage;

public class UpgradeManager implements UpgradeListener {

    private static UpgradeManager mUpgradeManager;
    private WeakReference<Handler> mUiHandler;

    /**
     * yi xin upgrade manager
     */
    public static UpgradeManager getInstances() {
        if (mUpgradeManager == null) {
            mUpgradeManager = new UpgradeManager();
        }
        return mUpgradeManager;
    }

    /**
     * Each numeric part shifts the running value by a factor of 1000. For example, "5.2.1" gives
     * ((5*1000)+2)*1000+1 = 5002001. A part that fails to parse is skipped rather than counted as
     * 0, so "5.x.1" gives 5001. A null or empty name gives 0.
     */
    private static long getVersionNumber(String versionName) {

        long number = 0;
        if (!TextUtils.isEmpty(versionName)) {
            String[] array = versionName.split("\\.");
            for (String str : array) {
                try {
                    int delta = Integer.parseInt(str);
                    number = number * 1000L + delta;
                } catch (NumberFormatException e) {

                }
            }
        }
        return number;
    }

    /**
     * 根据服务器返回的最小版本来判断是否需要强制升级。 版本格式以数字和.（点，即英文句号）组成，例如： 5.2.0 5.2.1.0 5.4.01 等。 <br>
     * 无法解析为数字的部分将被忽略。 <br>
     * 当前客户端版本小于给定的最小版本时，返回true。
     * 
     * @param minVersionName minimum version name string.
     * @return true if current version is lower than minimum version,
     *         otherwise false.
     */
    private static boolean isForceUpgrade(String minVersionName) {

        // The installed version name comes from SystemInfo and is converted with the same scheme
        // as the server's minimum.
        String currentName = SystemInfo.getVersionName();
        return getVersionNumber(currentName) < getVersionNumber(minVersionName);
    }

    /**
     * Set handler to receive the upgrade check messages.
     *
     * @param uiHandler the ui handler.
     */
    public synchronized void bindUiHandler(Handler uiHandler) {
        mUiHandler = new WeakReference<>(uiHandler);
    }

    @Override
    public void onCheckUpgrade(int opcode, Map<String, String> response, boolean isManualUpgrade) {
        // Stored before anything is parsed, so even failed checks update the last-check time.
        YiXin.config.put("key.last.check.upgrade.time", System.currentTimeMillis());

        if (opcode == 1) {
            String downloadUrl = response.get("download_url");
            String updateVersion = response.get("update_version");
            String updateDescription = response.get("update_description");
            String fileName = response.get("file_name");
            // file_size and apk_size are parsed without a guard. A missing or malformed value
            // throws before the download page opens and before any UI message.
            long fileSize = Long.parseLong(response.get("file_size"));
            float apkSize = Float.parseFloat(response.get("apk_size"));
            String min = response.get("min_version");

            // 数据合法时跳转到下载页面
            if (!(TextUtils.isEmpty(downloadUrl) || fileSize == 0)) {
                // The flag is required because the start comes from the application context rather
                // than from an Activity.
                YiXin.context.startActivity(new Intent(YiXin.context, DownloadManagerAct.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("url", downloadUrl));
            } else {
                // 重置检测版本时间
                YiXin.config.put("key.last.check.upgrade.time", 0L);
            }
        }

        // Only manually triggered checks notify the UI. The obj is Boolean true exactly when
        // opcode is not 1.
        if (isManualUpgrade) {
            if (mUiHandler != null && mUiHandler.get() != null) {
                Message msg = mUiHandler.get().obtainMessage();
                msg.what = HttpUiMessage.TYPE_CHECK_UPGRADE;
                msg.arg1 = opcode;
                msg.obj = (opcode != 1);
                msg.sendToTarget();
            }
        }
    }

}
