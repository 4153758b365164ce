package com.zaldavia.yixin.mergency.center.android.ui.base;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.http.volley.RequestMethod;
import com.zaldavia.yixin.mergency.center.android.http.volley.UIresultListener;
import com.zaldavia.yixin.mergency.center.android.manager.listener.LogoutListener;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.lang.ref.WeakReference;

/**
 * ListActivity with the behaviour of {@link BaseActivity}: it closes on a language change or a
 * logout, owns one progress dialog, holds the request object and a UI handler that passes
 * results to {@link #processResult(Message)} only while the screen is shown. The result hooks
 * do nothing by default, so a plain list screen overrides only what it uses.
 */
public class BaseListActivity extends ListActivity implements LogoutListener, UIresultListener {

	/** Handler of this screen; see {@link UiHandler}. */
	protected UiHandler mUiHandler;

	/** Request object for network calls. */
	public RequestMethod method;

	/** Finishes the screen when the device language changes. */
	private BroadcastReceiver mReceiver;

	/** The progress dialog, if one was shown. */
	private Dialog mReponseServerDialog;

	/** True from onResume to onStop; results are handled only then. */
	public boolean mCurrWinOpen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mReceiver = new BaseReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_LOCALE_CHANGED);
		registerReceiver(mReceiver, filter);
		mUiHandler = new UiHandler(this);
		method = RequestMethod.getInstance(getApplicationContext());
	}

	private class BaseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_LOCALE_CHANGED)) {
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mCurrWinOpen = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeProgressDialog();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mCurrWinOpen = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	/**
	 * Shows a non-cancelable progress dialog with message; title is unused. Does nothing while one
	 * is already showing.
	 */
	public void showProgressDialog(String title, String message) {
		if (mReponseServerDialog == null || !mReponseServerDialog.isShowing()) {
			View mView = getLayoutInflater().inflate(R.layout.progressdialog, null);
			LinearLayout layout = (LinearLayout) mView.findViewById(R.id.dialog_view);
			ImageView spaceshipImage = (ImageView) mView.findViewById(R.id.imageProgressDialog);
			TextView tipTextView = (TextView) mView.findViewById(R.id.tipTextView);
			Animation rotate = AnimationUtils.loadAnimation(this, R.anim.progress_anim);
			spaceshipImage.startAnimation(rotate);
			tipTextView.setText(message);
			mReponseServerDialog = new Dialog(this, R.style.ProgressRoundTheme);
			mReponseServerDialog.setContentView(layout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			mReponseServerDialog.setCancelable(false);
			mReponseServerDialog.show();
		}
	}

	public void closeProgressDialog() {
		if (mReponseServerDialog != null && mReponseServerDialog.isShowing()) {
			mReponseServerDialog.dismiss();
		}
	}

	@Override
	public void onYiXinLogout() {
		if (!isFinishing()) {
			finish();
		}
	}

	public boolean getCurrWinOpenStatus() {
		return mCurrWinOpen;
	}

	/**
	 * Passes messages to processResult while the screen is shown (onResume to onStop), closing the
	 * progress dialog first; messages arriving at other times are dropped.
	 */
	public class UiHandler extends Handler {

		private WeakReference<BaseListActivity> mContext = null;

		public UiHandler(BaseListActivity base) {
			super();
			this.mContext = new WeakReference<BaseListActivity>(base);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mContext == null || mContext.get() == null) {
				return;
			}
			if (mContext.get().getCurrWinOpenStatus()) {
				closeProgressDialog();
				processResult(msg);
			}
		}
	}

	/** Handles a message of {@link #mUiHandler}; does nothing unless overridden. */
	public void processResult(Message msg) {
	}

	@Override
	public void onDataChanged(int what, BaseBean data) {
	}

	@Override
	public void onDataChanged(int what, Object object) {
	}

	@Override
	public void onErrorHappened(int errorCode, String errorMessage) {
		closeProgressDialog();
		switch (errorCode) {
		case 500:
			OtherUtilities.showToastText("服务器异常");
			break;
		case 1011:
			Intent intent = new Intent("action.yixin.mergency.center.remind.kicked.user");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
