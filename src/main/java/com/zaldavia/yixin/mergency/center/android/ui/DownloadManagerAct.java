/*
 * Runs an app-update download while keeping the download itself in static fields, so the thread
 * outlives this screen. onCreate checks the url and calls startDownload. That method either
 * follows an existing thread for the same url, or clears the old file, starts a size probe and
 * starts a new FileDownloadThread. A main-thread handler then calls refresh every 300 ms: it
 * redraws progress from the file length and, once the thread has stopped, turns the button into
 * install or retry. The button's meaning follows done, so retry calls startDownload again.
 */
package com.zaldavia.yixin.mergency.center.android.ui;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.entity.Constants;
import com.zaldavia.yixin.mergency.center.android.http.FileDownloadThread;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;
import com.zaldavia.yixin.mergency.center.android.utility.Print;
import com.zaldavia.yixin.mergency.center.android.utility.SystemIntent;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载新版本: started with the String extra "url" (SettingManagersActivity, UpgradeManager). It
 * downloads the package with FileDownloadThread into Constants.UPGRADE_APK_PATH, shows the progress
 * (ProgressBar and percent), and when done offers the install (SystemIntent.installApk).
 * <p>
 * FileDownloadThread has no progress callback: a HEAD request gives the package size, and the
 * screen polls the length of the file being written. The thread ends with isFinished() and
 * response code 200 on success; a failure leaves isFinished() false.
 * </p>
 */
public class DownloadManagerAct extends BaseActivity implements View.OnClickListener {
	private static final String TAG = DownloadManagerAct.class.getSimpleName();
	/**
	 * Polling interval: at 300 ms the bar updates about three times a second while the thread
	 * lives.
	 */
	private static final long POLL_MS = 300;

	/**
	 * The running (or last) download. Static so that reopening the screen for the same url follows
	 * it instead of starting a second writer of the same file.
	 */
	private static FileDownloadThread sThread;
	/**
	 * The url sThread was started for. It is compared with the intent's url to choose between
	 * following and restarting, and the size probe uses it to drop a result from an older
	 * download.
	 */
	private static String sUrl;
	/** Size of the package from the HEAD request, -1 while unknown. */
	private static volatile long sTotal = -1;

	private String url;
	private File apk;
	/**
	 * True only after refresh has seen a successful download; it decides whether the button
	 * installs or retries.
	 */
	private boolean done;

	private TextView tvState;
	private ProgressBar pbDownload;
	private TextView tvPercent;
	private Button btnAction;

	/**
	 * Created during field initialisation on the main thread, so the polls it runs may touch
	 * views.
	 */
	private final Handler handler = new Handler();
	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_manager_act);
		YiXinApp.getInstance().addActivity(this);
		CommentTitleLayout title = (CommentTitleLayout) findViewById(R.id.titleDownload);
		title.getLeftText().setText(R.string.download_apk_title);
		tvState = (TextView) findViewById(R.id.tv_download_state);
		pbDownload = (ProgressBar) findViewById(R.id.pb_download);
		tvPercent = (TextView) findViewById(R.id.tv_download_percent);
		btnAction = (Button) findViewById(R.id.btn_download_action);
		btnAction.setOnClickListener(this);

		url = getIntent().getStringExtra("url");
		if (TextUtils.isEmpty(url)) {
			OtherUtilities.showToastText(getString(R.string.download_apk_no_url));
			finish();
			return;
		}
		apk = new File(Constants.UPGRADE_APK_PATH);
		startDownload();
	}

	/**
	 * Success needs the thread stopped and finished with response 200, a non-empty file, and an
	 * exact size match when the size is known. For example, sTotal 5,000,000 with a 4,990,000-byte
	 * file fails, while with sTotal -1 any non-empty file passes.
	 */
	private static boolean succeeded(FileDownloadThread t, File file) {
		return !t.isAlive() && t.isFinished()
				&& t.getResponseCode() == FileDownloadThread.MSG_RESPONSECODE_OK && file.length() > 0
				&& (sTotal < 0 || file.length() == sTotal);
	}

	private void startDownload() {
		done = false;
		btnAction.setVisibility(View.GONE);
		tvState.setText(R.string.download_apk_downloading);
		// Resets the bar at once; with got 0 and no size this shows a determinate 0%.
		showProgress(0, sTotal);
		// Same package already downloading or downloaded: follow it.
		if (sThread != null && url.equals(sUrl) && (sThread.isAlive() || succeeded(sThread, apk))) {
			handler.post(poll);
			return;
		}
		final URL target;
		try {
			target = new URL(url);
		} catch (MalformedURLException e) {
			// A url that does not parse is reported with the same message as a missing one.
			fail(R.string.download_apk_no_url);
			return;
		}
		File dir = apk.getParentFile();
		if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
			fail(R.string.download_apk_no_sdcard);
			return;
		}
		// The old file is removed so the length polled by refresh starts from zero for this
		// download.
		if (apk.exists()) {
			apk.delete();
		}
		sUrl = url;
		// Size is unknown until the probe answers; until then showProgress shows a byte count
		// instead of a percent.
		sTotal = -1;
		new Thread("apk-size") {
			@Override
			public void run() {
				long size = headSize(target);
				// If a retry for another url has replaced sUrl meanwhile, this stale size is
				// dropped.
				if (target.toString().equals(sUrl)) {
					sTotal = size;
				}
			}
		}.start();
		sThread = new FileDownloadThread(target, apk, "");
		sThread.start();
		handler.postDelayed(poll, POLL_MS);
	}

	/** The Content-Length of a HEAD request, -1 when unknown. */
	private static long headSize(URL target) {
		// Any non-200 answer or I/O failure gives -1, and getContentLength gives -1 when no usable
		// length is sent, so callers see either a size or -1.
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) target.openConnection();
			con.setRequestMethod("HEAD");
			// 15-second connect and read limits keep the probe thread from waiting forever on a
			// silent server.
			con.setConnectTimeout(15000);
			con.setReadTimeout(15000);
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return con.getContentLength();
			}
		} catch (IOException e) {
			Print.w(TAG, "size of " + target + " unknown: " + e.getMessage());
		} finally {
			if (con != null) {
				// Runs on every path, including the early return of the size.
				con.disconnect();
			}
		}
		return -1;
	}

	private void refresh() {
		FileDownloadThread t = sThread;
		// Ends the poll chain when the screen is finishing or no download was ever started; each
		// pass reschedules itself only while the thread is alive.
		if (t == null || isFinishing()) {
			return;
		}
		if (t.isAlive()) {
			// While running, progress is the bytes written so far against the probed size.
			showProgress(apk.length(), sTotal);
			handler.postDelayed(poll, POLL_MS);
		} else if (succeeded(t, apk)) {
			done = true;
			// 1 of 1 forces a full 100% bar whether or not the size was ever learned.
			showProgress(1, 1);
			tvState.setText(R.string.download_apk_done);
			btnAction.setText(R.string.download_apk_install);
			btnAction.setVisibility(View.VISIBLE);
		} else {
			fail(R.string.download_apk_failed);
		}
	}

	private void showProgress(long got, long total) {
		if (total > 0) {
			// Percent is got*100/total in long arithmetic, capped at 100. For example, 2,500,000
			// of 10,000,000 bytes gives 25, and a file longer than the probed size still shows
			// 100.
			int percent = (int) Math.min(100, got * 100 / total);
			pbDownload.setIndeterminate(false);
			pbDownload.setProgress(percent);
			tvPercent.setText(getString(R.string.download_apk_percent, percent));
		} else {
			// Without a size the bar spins once bytes arrive, and the label gets got/1024; for
			// example, 512,000 bytes gives 500.
			pbDownload.setIndeterminate(got > 0);
			pbDownload.setProgress(0);
			tvPercent.setText(got > 0 ? getString(R.string.download_apk_size, String.valueOf(got / 1024))
					: getString(R.string.download_apk_percent, 0));
		}
	}

	private void fail(int messageId) {
		done = false;
		// Stops a spinning bar so a failure does not look like ongoing work.
		pbDownload.setIndeterminate(false);
		tvState.setText(messageId);
		btnAction.setText(R.string.download_apk_retry);
		btnAction.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btn_download_action) {
			return;
		}
		// Before success the same button retries; after success it installs.
		if (!done) {
			startDownload();
			return;
		}
		try {
			SystemIntent.installApk(this, apk.getAbsolutePath());
		} catch (ActivityNotFoundException e) {
			OtherUtilities.showToastText(getString(R.string.download_apk_install_failed));
		}
	}

	@Override
	public void onDataChanged(int what, BaseBean data) {

	}

	@Override
	public void processResult(Message msg) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the poll callbacks are removed; the static thread keeps downloading, and a new
		// screen for the same url picks it up.
		handler.removeCallbacks(poll);
	}
}
