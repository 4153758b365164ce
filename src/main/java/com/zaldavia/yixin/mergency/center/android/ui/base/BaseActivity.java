/*
 * Abstract base for HTTP-backed screens, giving each subclass a message handler, the shared
 * RequestMethod instance and one blocking wait dialog. onCreate registers a receiver that finishes
 * the screen when the system locale changes, builds a UiHandler bound to this activity and takes
 * the RequestMethod instance. mCurrWinOpen is true from onResume until onStop, and the handler
 * passes messages to the subclass's processResult only while it is set, closing the wait dialog
 * first. showProgressDialog and closeProgressDialog share the one Dialog field, which onPause and
 * onErrorHappened also close.
 */
package com.zaldavia.yixin.mergency.center.android.ui.base;

import android.app.Activity;
import android.app.Dialog;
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
import com.zaldavia.yixin.mergency.center.android.http.volley.RequestMethod;
import com.zaldavia.yixin.mergency.center.android.http.volley.UIresultListener;
import com.zaldavia.yixin.mergency.center.android.manager.listener.LogoutListener;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.lang.ref.WeakReference;
import com.zaldavia.yixin.mergency.center.android.http.volley.ResultState;

/**
 * 此类作为抽象基类，继承需要分模块
 */
public abstract class BaseActivity extends Activity implements LogoutListener,UIresultListener {
	/**
	 * Activity 本界面 handler对象
	 */
	protected UiHandler mUiHandler;

	/**
	 * 当前网络请求的对象
	 */
	public RequestMethod method;

	/**
	 * 接收语言切换广播，收到后关闭当前界面
	 */
	private BroadcastReceiver mReceiver;

	/**
	 * 等待框对象
	 */
	private Dialog mReponseServerDialog;

	/**
	 * 当前界面是否展示的标识，为 true 时才处理 handler 里面的业务逻辑
	 */
	public boolean mCurrWinOpen = false;

	/**
	 * Subclasses must call super.onCreate, because onDestroy unregisters the receiver created here
	 * and Android throws if that receiver was never registered.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 增加国际化广播
		mReceiver = new BaseReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_LOCALE_CHANGED);
		registerReceiver(mReceiver, filter);
		mUiHandler = new UiHandler(this);
		initHttPListener();

	}

	/**
	 * Non-static inner class, so finish() closes the enclosing activity.
	 */
	private class BaseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 语言切换时关闭界面
			String action = intent.getAction();
			// A null or empty action is skipped before equals is called.
			if (!TextUtils.isEmpty(action)) {
				if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
					finish();
				}
			}
		}

	}

	/**
	 * 获取网络请求对象
	 */
	private void initHttPListener() {
		// <--获取到当前网络请求的对象
		method = RequestMethod.getInstance(getApplicationContext());
	}
	@Override
	protected void onResume() {
		super.onResume();
		// From here until onStop, handler messages are passed on to processResult.
		mCurrWinOpen = true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The wait dialog is not cancelable, so it is closed whenever the screen loses focus
		// rather than left waiting for a reply.
		closeProgressDialog();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Messages that arrive after onStop are dropped, not queued, so a reply that lands while
		// the screen is hidden is lost.
		mCurrWinOpen = false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}
	public void showProgressDialog(String title, String message) {
		// A new dialog is built only when none is showing, so two back-to-back requests show one
		// dialog, and the second call's message text is ignored.
		if (mReponseServerDialog == null || !mReponseServerDialog.isShowing()) {
			View mView = getLayoutInflater().inflate(R.layout.progressdialog, null);
			LinearLayout layout = (LinearLayout) mView.findViewById(R.id.dialog_view);
			ImageView spaceshipImage = (ImageView) mView.findViewById(R.id.imageProgressDialog);
			TextView tipTextView = (TextView) mView.findViewById(R.id.tipTextView);// 提示文字
			Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.progress_anim);
			// 使用ImageView显示动画
			spaceshipImage.startAnimation(hyperspaceJumpAnimation);
			tipTextView.setText(message);
			// The field is replaced with a fresh dialog, and the one it held is already hidden at
			// this point.
			mReponseServerDialog = new Dialog(this, R.style.ProgressRoundTheme);
			mReponseServerDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 自定义布局应该在这里添加，要在dialog.show()的前面，否则不起作用
			mReponseServerDialog.setCancelable(false);// 不能通过回键，点提示框外的其他区域来取消提示框
			mReponseServerDialog.show();
		}
	}
	/**
	 * 关闭等待框
	 */
	public void closeProgressDialog() {
		// Does nothing when no dialog was ever created or it is already hidden, so it can be
		// called freely from lifecycle and error paths.
		if (mReponseServerDialog != null && mReponseServerDialog.isShowing()) {
			mReponseServerDialog.dismiss();
		}
	}

	@Override
	public void onYiXinLogout() {
		// The isFinishing check keeps a logout that arrives during finishing from calling finish
		// twice.
		if (!isFinishing()) {
			finish();
		}
	}

	public boolean getCurrWinOpenStatus() {
		return mCurrWinOpen;
	}

	/**
	 * Holds the screen weakly and checks both the reference and the open flag before any message
	 * reaches the subclass.
	 */
	public class UiHandler extends Handler {

		private WeakReference<BaseActivity> mContext = null;

		public UiHandler(BaseActivity base) {
			super();
			this.mContext = new WeakReference<BaseActivity>(base);
		}

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Returns quietly once the activity has been collected.
			if (mContext == null || mContext.get() == null) {
				return;
			}
			BaseActivity base = mContext.get();
			boolean currWinOpenStatus = base.getCurrWinOpenStatus();
			if (currWinOpenStatus) {
				// The dialog is closed before processResult, so the subclass can open a new one
				// for a follow-up request.
				closeProgressDialog();
				processResult(msg);
			}
		}
	}

	public abstract void processResult(Message msg);

	/**
	 * Empty default for subclasses to override.
	 */
	@Override
	public void onDataChanged(int what, Object object) {

	}

	@Override
	public void onErrorHappened(int errorCode, String errorMessage) {
		// Every error first closes the dialog. SERVER_ERR then shows a toast, NOT_USE_SESSION
		// starts an activity, and any other code does nothing more.
		closeProgressDialog();
		switch (errorCode) {
		case ResultState.SERVER_ERR:
			OtherUtilities.showToastText("服务器异常");
			break;
		case ResultState.NOT_USE_SESSION:
			// Starts whichever activity declares this custom action. FLAG_ACTIVITY_NEW_TASK places
			// it in a new task.
			Intent intent = new Intent("action.yixin.mergency.center.remind.kicked.user");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
			break;
		}
	}
}
