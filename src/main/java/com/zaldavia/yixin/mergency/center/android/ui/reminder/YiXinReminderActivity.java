/*
 * Shows one dialog, picked by the starting intent's action: a public notice, a banned user, a
 * kicked user, an optional or forced upgrade, or a phone-call prompt. Each dialog's close, cancel
 * or choice finishes the activity. The upgrade paths bind mUiHandler to YiXin.kit, start an APK or
 * patch download and open mProgressDialog. YiXin.kit's messages then reach updateDownloadProcess
 * or downloadErrorDialog through UiHandler. At 100 percent an APK goes to the installer, while a
 * patch is first merged with the installed package. The kicked-user path tears down the client
 * connection and the stored server endpoints, then either restarts at the welcome screen or logs
 * out and exits.
 */
package com.zaldavia.yixin.mergency.center.android.ui.reminder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.Account;
import com.zaldavia.yixin.mergency.center.android.entity.Constants;
import com.zaldavia.yixin.mergency.center.android.http.Progress;
import com.zaldavia.yixin.mergency.center.android.manager.AccountManager;
import com.zaldavia.yixin.mergency.center.android.system.AmapServer;
import com.zaldavia.yixin.mergency.center.android.system.NotifiProcess;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.CustomDialog;
import com.zaldavia.yixin.mergency.center.android.ui.login.WelcomeActivity;
import com.zaldavia.yixin.mergency.center.android.ui.notification.INotificationManager;
import com.zaldavia.yixin.mergency.center.android.utility.FileLog;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;
import com.zaldavia.yixin.mergency.center.android.utility.PatchUtils;
import com.zaldavia.yixin.mergency.center.android.utility.Print;
import com.zaldavia.yixin.mergency.center.android.utility.SystemIntent;

import java.io.File;
import java.lang.ref.WeakReference;
import com.zaldavia.yixin.mergency.center.android.http.HttpUiMessage;

public class YiXinReminderActivity extends Activity {
	private static final String TAG = YiXinReminderActivity.class.getSimpleName();
	/**
	 * Both upgrade dialogs bind this to YiXin.kit so that download progress and errors come back
	 * to this activity.
	 */
	private UiHandler mUiHandler = null;
	/**
	 * Stays null until the user starts an upgrade download; onPause treats a non-null value as a
	 * download in progress and finishes the activity.
	 */
	private ProgressDialog mProgressDialog = null;
	/**
	 * Set in onCreate before any dialog is built; the shared listeners and the download callbacks
	 * finish the activity through it.
	 */
	private Activity self = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YiXinApp.getInstance().addActivity(this);
		// Must run before any content or dialog is attached, because window features cannot be
		// requested afterwards.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		self = this;
		// Created before dispatch so the upgrade dialogs can bind it to YiXin.kit.
		mUiHandler = new UiHandler(this);
		String action = getIntent().getAction();
		Print.d(TAG, "onCreate -- action=" + action);
		// Any exception while building a dialog, including one from a null action, is caught and
		// ignored, and the activity is then left without a dialog.
		try {
			if (action.equals(YiXinReminderBroadcast.ACTION_YIXIN_REMIND_PUBLIC_NOTICE)) {
				showPublicNoticeDialog();
			} else if (action.equals(YiXinReminderBroadcast.ACTION_YIXIN_REMIND_BANNED_USER)) {
				showBannedUserDialog();
			} else if (action.equals(YiXinReminderBroadcast.ACTION_YIXIN_REMIND_KICKED_USER)) {
				showKickedUserDialog(this);
			} else if (action.equals(YiXinReminderBroadcast.ACTION_YIXIN_REMIND_UPGRADE)) {
				showUpgradeDialog();
			} else if (action.equals(YiXinReminderBroadcast.ACTION_YIXIN_REMIND_FORCE_UPGRADE)) {
				showForceUpgradeDialog();
			} else if (action.equals(YiXinReminderBroadcast.ACTION_YIXIN_REMIND_SYSTEM_CALL)) {
				showSystemCallDialog();
			} else if (action.equals(YiXinReminderBroadcast.KEY_YIXIN_REMIND_MMS_FORWARD)) {
			}
		} catch (Exception e) {

		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Splits the notice at its first colon: for "Title:line1<br>line2" the title is "Title" and
	 * the content is "line1", CRLF, "line2". A leading colon gives an empty title, which is
	 * replaced by the default string. An empty content shows nothing. A notice without a colon
	 * makes substring throw, and onCreate catches that.
	 */
	private void showPublicNoticeDialog() {
		String notice = this.getIntent().getStringExtra(YiXinReminderBroadcast.KEY_NOTICE_TEXT);
		if (!TextUtils.isEmpty(notice)) {
			String title = notice.substring(0, notice.indexOf(":"));
			if (TextUtils.isEmpty(title)) {
				title = getString(R.string.str_publicnotice_title);
			}
			String content = notice.substring(notice.indexOf(":") + 1).replace("<br>", "\r\n");
			if (!TextUtils.isEmpty(content)) {
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setTitle(title);

				builder.setMessage(content);
				builder.setPositiveButton(R.string.str_bnt_close, mCloseListener);
				builder.create().show();
			}
		}
	}

	/**
	 * The message is HTML built from a string resource with a contact argument; closing and
	 * cancelling both finish the activity.
	 */
	private void showBannedUserDialog() {
		Spanned msgContent = Html.fromHtml(getString(R.string.str_forbiden_content, "support@contact.example"));
		final CustomDialog.Builder builder = new CustomDialog.Builder(this).setTitle(R.string.str_tip).setMessage(msgContent).setPositiveButton(R.string.str_bnt_close, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				self.finish();
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				self.finish();
			}
		});
		builder.create().show();
	}

	/**
	 * The teardown runs first, before the account check, so it happens even when there is no
	 * current account and the activity just finishes. Otherwise the user picks relogin, which
	 * wipes all settings and returns to the welcome screen, or close, which finishes and runs
	 * logout.
	 */
	private void showKickedUserDialog(Context context) {
		kickedOrForbid();
		Account account = AccountManager.getCurrentAccount();
		Print.i("ccccca", "showKickedUserDialog1");
		FileLog.log("ccccca", "showKickedUserDialog1.1");
		if (account == null) {
			finish();
		} else {
			Print.i("ccccca", "showKickedUserDialog2");
			FileLog.log("ccccca", "showKickedUserDialog2.2");

			final CustomDialog.Builder builder = new CustomDialog.Builder(this).setTitle(R.string.str_offline_title).setMessage(R.string.str_offline_content)
					.setPositiveButton(R.string.str_offline_bnt_relogin, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							reLogin(YiXinReminderActivity.this);
						}
					}).setNegativeButton(R.string.str_bnt_close, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							self.finish();
							logout();
						}
					});
			builder.create().show();
		}
	}

	/**
	 * Drops the client and the server connection and forgets the four server endpoints, but leaves
	 * the account credentials in place; the kicked dialog's buttons decide what happens to those.
	 */
	public void kickedOrForbid() {
		YiXin.kit.destroyClient();
		// 断开服务器连接
		NotifiProcess.fpsDisConnect();
		// 清空LPS服务器的IP和PORT
		YiXin.config.remove("key.lps.ip");
		YiXin.config.remove("key.lps.port");
		// 清空API服务器的IP和PORT
		YiXin.config.remove("key.api.ip");
		YiXin.config.remove("key.api.port");
		// 清空MEC服务器的IP和PORT
		YiXin.config.remove("key.mec.ip");
		YiXin.config.remove("key.mec.port");
		// 清空文件服务器的IP和PORT
		YiXin.config.remove("key.file.ip");
		YiXin.config.remove("key.file.port");
	}

	/**
	 * Unlike logout, this clears every config entry and stops the AmapServer service. It then
	 * opens WelcomeActivity before tearing down notifications, the connection, the UI binding, the
	 * client, the heartbeat and location updates, and finally calls the app's exit.
	 */
	public void reLogin(Activity context) {
		YiXin.config.removeAll();
		// 服务的停止
		stopService(new Intent(this, AmapServer.class));
		// 退出回到启动页面
		Intent intent = new Intent(context, WelcomeActivity.class);
		startActivity(intent);
		finish();
		INotificationManager.getInstance().hideAllNotifacations();
		// 断开服务器连接
		NotifiProcess.fpsDisConnect();
		YiXin.kit.bindUiHanlder(null);
		// 销毁客户连接
		YiXin.kit.destroyClient();
		// 停止心跳
		YiXin.stopHeartbeat();
		YiXin.stopUpdateLocation();

		YiXinApp.getInstance().exit();
	}
	
	/**
	 * Removes only the stored password, login name, privilege id, session, uid and server
	 * endpoints, logging the name and uid before removal; unlike reLogin, other settings survive.
	 * It then finishes and runs the same teardown as reLogin, but without stopping AmapServer or
	 * opening a new screen.
	 */
	public void logout() {
		FileLog.log("ccccca", "KEY_ACCOUNT_LOGIN_PWD--logout1--before remove");
		YiXin.config.remove("key.account.login.pwd");
		FileLog.log("ccccca", "KEY_ACCOUNT_LOGIN_PWD--logout2--remove");
		
		FileLog.log("ccccca", "KEY_ACCOUNT_LOGIN_NAME--logout1--before remove--" + YiXin.config.getString("key.account.login.name", ""));
		YiXin.config.remove("key.account.login.name");
		FileLog.log("ccccca", "KEY_ACCOUNT_LOGIN_NAME--logout2--remove");
		
		
		YiXin.config.remove("yixin_shoppin_privilege_id");
		
		FileLog.log("ccccca", "KEY_ACCOUNT_SESSION--logout1--before remove");
		YiXin.config.remove("key.account.session");
		FileLog.log("ccccca", "KEY_ACCOUNT_SESSION--logout2--remove");
		
		FileLog.log("ccccca", "KEY_ACCOUNT_UID--logout1--before remove--" + YiXin.config.getLong("key.account.uid", 0));
		YiXin.config.remove("key.account.uid");
		FileLog.log("ccccca", "KEY_ACCOUNT_UID--logout2--remove");
		

		 //清空LPS服务器的IP和PORT
		 YiXin.config.remove("key.lps.ip");
		 YiXin.config.remove("key.lps.port");
		 //清空API服务器的IP和PORT
		 YiXin.config.remove("key.api.ip");
		 YiXin.config.remove("key.api.port");
		 //清空MEC服务器的IP和PORT
		 YiXin.config.remove("key.mec.ip");
		 YiXin.config.remove("key.mec.port");
		 //清空文件服务器的IP和PORT
		 YiXin.config.remove("key.file.ip");
		 YiXin.config.remove("key.file.port");

		finish();
		INotificationManager.getInstance().hideAllNotifacations();
		// 断开服务器连接
		NotifiProcess.fpsDisConnect();
		YiXin.kit.bindUiHanlder(null);
		YiXin.kit.destroyClient();
		// 停止心跳
		YiXin.stopHeartbeat();
		YiXin.stopUpdateLocation();

		YiXinApp.getInstance().exit();
	}

	/**
	 * The number comes from the KEY_MOBILE_NUMBER extra and goes to SystemIntent.dailGSM only when
	 * the user continues; cancel and back just finish.
	 */
	private void showSystemCallDialog() {
		final String e164 = getIntent().getStringExtra(YiXinReminderBroadcast.KEY_MOBILE_NUMBER);
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.str_gsm_call_title);
		builder.setMessage(R.string.str_gsm_call_content);
		builder.setPositiveButton(R.string.str_gsm_call_bnt_continue, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SystemIntent.dailGSM(YiXinReminderActivity.this, e164);
				self.finish();
			}
		});
		builder.setNegativeButton(R.string.str_bnt_cancel, mCloseListener);
		builder.setOnCancelListener(mCancelListener);
		builder.create().show();
	}

	/**
	 * Builds the optional-upgrade dialog by hand: an optional version row and divider, then the
	 * description, all in a vertical layout added to CustomDialog. Description <br> tags become
	 * CRLF, and an empty description falls back to a default string. The file size defaults to 1
	 * when the extra is absent.
	 */
	private void showUpgradeDialog() {
		Intent intent = getIntent();
		final String newVer = intent.getStringExtra(YiXinReminderBroadcast.KEY_UPGRADE_NEW_VER);
		String desc = intent.getStringExtra(YiXinReminderBroadcast.KEY_UPGRADE_DESC);
		if (desc != null) {
			desc = desc.replace("<br>", "\r\n");
		}
		final long fileSize = intent.getLongExtra(YiXinReminderBroadcast.KEY_UPGRADE_FILESIZE, 1);
		intent.getFloatExtra(YiXinReminderBroadcast.KEY_UPGRADE_TOTAL_APKSIZE, 1);
		final String url = intent.getStringExtra(YiXinReminderBroadcast.KEY_UPGRADE_URL);
		if (TextUtils.isEmpty(desc)) {
			desc = getString(R.string.setting_update_content);
		}
		// Binding happens before any download starts, so the first progress message from YiXin.kit
		// already reaches UiHandler.
		YiXin.kit.bindUiHanlder(mUiHandler);

		// Density stays 1.0 if the metrics cannot be read, giving 10 px padding; with a density of
		// 2.0 the padding is 20 px.
		float density = 1.0f;
		try {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			density = dm.density;
		} catch (Exception e) {

		}

		int padding = (int) (10 * density);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundResource(R.color.white);

		if (!TextUtils.isEmpty(newVer)) {
			RelativeLayout verInfoLayout = new RelativeLayout(this);
			verInfoLayout.setBackgroundColor(Color.rgb(246, 246, 246));
			String newVerInfo = getString(R.string.setting_update_new_ver_prefix);
			newVerInfo = newVerInfo + newVer;
			SpannableString mss = new SpannableString(newVerInfo);
			// The first four characters get the dark gray and the rest get orange; for a
			// ten-character string, indices 0–3 are gray and 4–9 orange.
			mss.setSpan(new ForegroundColorSpan(Color.rgb(66, 66, 66)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (newVerInfo.length() > 4) {
				mss.setSpan(new ForegroundColorSpan(Color.rgb(224, 150, 41)), 4, newVerInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			RelativeLayout.LayoutParams rlLeft = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			TextView tvNewVer = new TextView(this);
			tvNewVer.setText(mss);
			tvNewVer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			tvNewVer.setPadding(padding, 0, padding, padding);
			verInfoLayout.addView(tvNewVer, rlLeft);
			linearLayout.addView(verInfoLayout);
			View line = new View(this);
			// A one-pixel line separates the version row from the description.
			line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			line.setBackgroundColor(Color.rgb(210, 210, 210));
			linearLayout.addView(line);
		}

		TextView tvMsg = new TextView(this);
		tvMsg.setText(desc);
		tvMsg.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tvMsg.setTextColor(Color.rgb(66, 66, 66));
		tvMsg.setPadding(padding, padding, padding, 0);
		tvMsg.setBackgroundColor(Color.rgb(246, 246, 246));
		linearLayout.addView(tvMsg);

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.setting_update_low_tip);
		builder.addSubView(linearLayout);

		builder.setPositiveButton(R.string.setting_update_now, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				YiXin.config.put("key.publicnotice.lastdata", null);
				// The URL decides the download type, and "apk" is tested first, so a URL
				// containing both words downloads as an APK. A URL with neither word starts no
				// download but still opens the progress dialog.
				if(url.contains("apk")){
					YiXin.kit.downloadApk(url, fileSize, Constants.UPGRADE_APK_PATH);
				}else if(url.contains("patch")){
					YiXin.kit.downloadPatch(url, fileSize, Constants.UPGRADE_PATCH_PATH);
				}
				// false means that closing the progress dialog later only finishes the activity
				// and does not leave to the desktop.
				showDownloadProgressDialog(url,fileSize,false);
			}
		});
		builder.setNegativeButton(R.string.str_bnt_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				self.finish();
				
			}
		});
		builder.setOnCancelListener(mCancelListener);
		builder.create().show();
	}

	/**
	 * Uses the same layout as showUpgradeDialog, but the file size defaults to 0, the dialog is
	 * marked not cancelable with no cancel listener, and declining leaves the app entirely.
	 */
	private void showForceUpgradeDialog() {
		Intent intent = getIntent();
		final String newVer = intent.getStringExtra(YiXinReminderBroadcast.KEY_UPGRADE_NEW_VER);
		String desc = intent.getStringExtra(YiXinReminderBroadcast.KEY_UPGRADE_DESC);
		if (desc != null) {
			desc = desc.replace("<br>", "\r\n");
		}
		final long fileSize = intent.getLongExtra(YiXinReminderBroadcast.KEY_UPGRADE_FILESIZE, 0);
		final String url = intent.getStringExtra(YiXinReminderBroadcast.KEY_UPGRADE_URL);
		if (TextUtils.isEmpty(desc)) {
			desc = getString(R.string.setting_update_content);
		}
		YiXin.kit.bindUiHanlder(mUiHandler);

		float density = 1.0f;
		try {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			density = dm.density;
		} catch (Exception e) {

		}

		int padding = (int) (10 * density);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundResource(R.color.white);

		if (!TextUtils.isEmpty(newVer)) {
			RelativeLayout verInfoLayout = new RelativeLayout(this);
			verInfoLayout.setBackgroundColor(Color.rgb(246, 246, 246));
			String newVerInfo = getString(R.string.setting_update_new_ver_prefix);
			newVerInfo = newVerInfo + newVer;
			SpannableString mss = new SpannableString(newVerInfo);
			mss.setSpan(new ForegroundColorSpan(Color.rgb(66, 66, 66)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (newVerInfo.length() > 4) {
				mss.setSpan(new ForegroundColorSpan(Color.rgb(224, 150, 41)), 4, newVerInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			RelativeLayout.LayoutParams rlLeft = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			TextView tvNewVer = new TextView(this);
			tvNewVer.setText(mss);
			tvNewVer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			tvNewVer.setPadding(padding, 0, padding, padding);
			verInfoLayout.addView(tvNewVer, rlLeft);
			linearLayout.addView(verInfoLayout);
			View line = new View(this);
			line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			line.setBackgroundColor(Color.rgb(210, 210, 210));
			linearLayout.addView(line);
		}

		TextView tvMsg = new TextView(this);
		tvMsg.setText(desc);
		tvMsg.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tvMsg.setTextColor(Color.rgb(66, 66, 66));
		tvMsg.setPadding(padding, padding, padding, 0);
		tvMsg.setBackgroundColor(Color.rgb(246, 246, 246));
		linearLayout.addView(tvMsg);

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.setting_update_low_tip);
		builder.addSubView(linearLayout);

		builder.setPositiveButton(R.string.setting_update_now, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				YiXin.config.put("key.publicnotice.lastdata", null);
				if(url.contains("apk")){
					YiXin.kit.downloadApk(url, fileSize, Constants.UPGRADE_APK_PATH);
				}else if(url.contains("patch")){
					YiXin.kit.downloadPatch(url, fileSize, Constants.UPGRADE_PATCH_PATH);
				}
				// true makes a dismissed progress dialog also send the user to the desktop.
				showDownloadProgressDialog(url,fileSize,true);
			}
		});
		builder.setNegativeButton(R.string.str_bnt_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cleared first so that onPause does not take this for an active download.
				mProgressDialog = null;
				self.finish();
				SystemIntent.backToDesktop(YiXin.context);
				// The process is killed after moving to the desktop, so nothing after this line
				// runs.
				android.os.Process.killProcess(android.os.Process.myPid());

			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Shared by the notice and phone-call dialogs; it finishes only when self has been set.
	 */
	private DialogInterface.OnClickListener mCloseListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (self != null) {
				self.finish();
			}
		}
	};

	/**
	 * Finishes when a dialog is cancelled instead of answered; used by the phone-call and optional
	 * upgrade dialogs.
	 */
	private DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			if (self != null) {
				self.finish();
			}
		}
	};

	/**
	 * Shows a horizontal bar, with ProgressDialog's default maximum of 100, fed by
	 * updateDownloadProcess. Every dismissal, whether from back, a failure or onStop, cancels the
	 * download started for url and finishes. A bar still at 0 also shows a server-error toast, and
	 * the forced path also returns to the desktop.
	 */
	private void showDownloadProgressDialog(final String url,final long fileSize,final boolean isForece) {
		
	mProgressDialog = new ProgressDialog(this);
	mProgressDialog.setCancelable(false);
	mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	mProgressDialog.setTitle(R.string.setting_update_downing);
	mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back dismisses even though the dialog is not cancelable, so the dismiss listener still
		// cancels the download; returning false lets the key event continue as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		mProgressDialog.dismiss();
		}
		return false;
		}
	});
	mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			YiXin.kit.cancelOperation(url);
			// A bar still at 0 at dismissal means no progress ever arrived for this download.
			if (mProgressDialog.getProgress() == 0) {
				OtherUtilities.showToastText("服务器异常，请稍候更新...");
			}
			if (isForece) {
				mProgressDialog = null;
				if(self != null){
					self.finish();
				}
				SystemIntent.backToDesktop(YiXin.context);
			} else {
				if(self != null){
					self.finish();
				}
			}
		}
	});
	mProgressDialog.show();
	}
	
	/**
	 * Only dismisses; the dismiss listener then does the cancel, the toast and the finish. Callers
	 * must check mProgressDialog for null first, as downloadErrorDialog does.
	 */
	private void showDownloadFailedDialog() {
		if (mProgressDialog.isShowing()) {
			 mProgressDialog.dismiss();
		}
	}

	/**
	 * Progress values are cast to int for the bar, and only a value of exactly 100 triggers
	 * installation. The dismiss listener is removed first, so closing the bar no longer cancels
	 * the finished download or shows the toast. The requester id decides the branch, again testing
	 * "apk" before "patch".
	 */
	void updateDownloadProcess(Progress progress) {
		if (mProgressDialog != null) {
			mProgressDialog.setProgress((int) progress.value);
		}
		if(progress.value  == 100){
			if(mProgressDialog != null) {
				mProgressDialog.setOnDismissListener(null);	
			}
			String urlString = progress.requesterId;
			if(urlString.contains("apk")){
				Intent upgrade = new Intent(Intent.ACTION_VIEW);
				// Opens the APK at UPGRADE_APK_PATH in the package installer; NEW_TASK lets the
				// start work from YiXin.context.
				upgrade.setDataAndType(Uri.fromFile(new File(Constants.UPGRADE_APK_PATH)), "application/vnd.android.package-archive");
				upgrade.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				YiXin.context.startActivity(upgrade);
				self.finish();
			}else if(urlString.contains("patch")){
				// Dismissing here runs no listener, because the listener was removed above.
				mProgressDialog.dismiss();
				//apkPatch
				String packageCodePath = getPackageCodePath();
				// Rebuilds a full APK at UPGRADE_APK_PATH from the running package's code path and
				// the downloaded patch.
				int patchResult = PatchUtils.patch(packageCodePath, Constants.UPGRADE_APK_PATH, Constants.UPGRADE_PATCH_PATH);
				// 0 means the patch was applied successfully
				if (patchResult == 0){
					SystemIntent.installApk(this,Constants.UPGRADE_APK_PATH);
				}else {
					OtherUtilities.showToastText("apk合成失败");
				}
				self.finish();
			}
		}
	}

	/**
	 * An opcode of 0 is ignored. Any other value closes the progress dialog, which then cancels
	 * and finishes through its dismiss listener.
	 */
	void downloadErrorDialog(int opcode) {
		if (opcode != 0) {
			if (mProgressDialog != null) {
				showDownloadFailedDialog();
			}
		}
	}

	@Override
	protected void onPause() {
		// Once a download has begun, leaving the screen finishes the activity. onStop then
		// dismisses the bar, which cancels the download unless it already completed.
		super.onPause();
		if (mProgressDialog != null) {
			self.finish();
		}
	}

	/**
	 * Routes YiXin.kit messages to this activity: progress objects go to updateDownloadProcess,
	 * and APK or patch download results go to downloadErrorDialog with arg1 as the opcode. The
	 * activity is held through a WeakReference, and messages are dropped once it is gone.
	 */
	private class UiHandler extends Handler {
		private WeakReference<YiXinReminderActivity> mContext;

		UiHandler(YiXinReminderActivity context) {
			mContext = new WeakReference<YiXinReminderActivity>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (mContext == null || mContext.get() == null) {
				return;
			}
			YiXinReminderActivity activity = mContext.get();
			switch (msg.what) {
			// download progress
			case HttpUiMessage.TYPE_UPDATE_DOWNLOAD_PROGRESS:
				activity.updateDownloadProcess((Progress) msg.obj);
				break;
			// download / transfer errors
			case HttpUiMessage.TYPE_DOWNLOAD_APK:
				activity.downloadErrorDialog(msg.arg1);
				break;
			case HttpUiMessage.TYPE_DOWNLOAD_PATCH:
				 activity.downloadErrorDialog(msg.arg1);
				 break;
			default:
				break;
			}
		}
	}

}
