/*
 * Queues an APK download with the system DownloadManager and saves the returned id in the app
 * config. The file is written to the public Downloads folder under the given name, and the
 * notification stays visible after the download completes.
 */
package com.zaldavia.yixin.mergency.center.android.utility;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;

public class UpdateApkUtil {
	/**
	 * Config key that holds the most recently queued download id; each call overwrites the
	 * previous value.
	 */
	public static final String KEY_NAME_DOWNLOAD_ID = "downloadId";

	public static void downloadAPK(String requestPath, String apkName) {
		DownloadManager downloadManager = (DownloadManager) YiXinApp.getInstance().getSystemService(YiXinApp.getInstance().DOWNLOAD_SERVICE);
		String meiLiShuoApkPath = requestPath;
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(meiLiShuoApkPath));
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
		request.setTitle(YiXinApp.getInstance().getString(R.string.app_name));
		request.setDescription("meilishuo desc");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setVisibleInDownloadsUi(false);
		request.setMimeType("application/com.example.download.file");

		// enqueue returns as soon as the request is queued and the transfer runs in the system
		// service, so this method neither waits for the download nor reports its result.
		long downloadId = downloadManager.enqueue(request);

		// Remember the id so the finished download can be matched later
		YiXin.config.put(KEY_NAME_DOWNLOAD_ID, downloadId);
	}
}
