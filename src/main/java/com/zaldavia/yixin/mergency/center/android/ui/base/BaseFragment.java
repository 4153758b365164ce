/*
 * Fragment version of the same base: a handler, the RequestMethod instance and one wait dialog,
 * with messages reaching processResult only between onResume and onStop. Its receiver and dialog
 * use the host activity from getActivity(), so on a locale change or logout the whole host
 * activity finishes, not just the fragment. Unlike the activity bases, the handler here does not
 * close the wait dialog before processResult. The dialog is also closed in onDestroyView. Each
 * lifecycle method that calls getActivity() needs the fragment to be attached at that point.
 */
package com.zaldavia.yixin.mergency.center.android.ui.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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

public abstract class BaseFragment extends Fragment implements LogoutListener, UIresultListener {
	/**
	 * Fragment 本界面 handler对象
	 */
	protected UiHandler mUiHandler;
	/**
	 * 当前网络请求的对象
	 */
	public RequestMethod method;
	/**
	 * 接收语言切换广播，收到后关闭所在的 Activity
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 增加国际化广播
		mReceiver = new BaseReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_LOCALE_CHANGED);
		// Registered on the host activity's context. onDestroy unregisters it through
		// getActivity() as well, so both calls must reach the same host.
		getActivity().registerReceiver(mReceiver, filter);

		mUiHandler = new UiHandler(this);
		initHttPListener();
	}

	private class BaseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 语言切换时关闭界面
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
					// Finishes the host activity, which also removes this fragment.
					getActivity().finish();
				}
			}
		}

	}

	/**
	 * 获取网络请求对象
	 */
	private void initHttPListener() {
		// <--获取到当前网络请求的对象
		method = RequestMethod.getInstance(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set here and cleared in onStop, so only a resumed fragment forwards handler messages.
		mCurrWinOpen = true;
	}
	@Override
	public void onPause() {
		super.onPause();
		// Closed on pause because the dialog cannot be cancelled by the user.
		closeProgressDialog();
	}
	@Override
	public void onStop() {
		super.onStop();
		mCurrWinOpen = false;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters through the host activity, which must still be attached when onDestroy runs.
		getActivity().unregisterReceiver(mReceiver);
	}
	/**
	 * 打开一个等待框，打开阻断用户的输入
	 */
	public void showProgressDialog(String title, String message) {
		// Only one dialog shows at a time, and repeated calls while it is visible are ignored.
		if (mReponseServerDialog == null || !mReponseServerDialog.isShowing()) {
			View mView = getActivity().getLayoutInflater().inflate(R.layout.progressdialog, null);
			LinearLayout layout = (LinearLayout) mView.findViewById(R.id.dialog_view);
			ImageView spaceshipImage = (ImageView) mView.findViewById(R.id.imageProgressDialog);
			TextView tipTextView = (TextView) mView.findViewById(R.id.tipTextView);// 提示文字
			Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_anim);
			// 使用ImageView显示动画
			spaceshipImage.startAnimation(hyperspaceJumpAnimation);
			tipTextView.setText(message);
			// Built on the host activity, since a Dialog needs an activity context rather than the
			// fragment.
			mReponseServerDialog = new Dialog(getActivity(), R.style.ProgressRoundTheme);
			mReponseServerDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 自定义布局应该在这里添加，要在dialog.show()的前面，否则不起作用
			mReponseServerDialog.setCancelable(false);// 不能通过回键，点提示框外的其他区域来取消提示框
			mReponseServerDialog.show();
		}
	}

	/**
	 * 关闭等待框
	 */
	public void closeProgressDialog() {
		if (mReponseServerDialog != null && mReponseServerDialog.isShowing()) {
			mReponseServerDialog.dismiss();
		}
	}

	@Override
	public void onYiXinLogout() {
		// Finishes the host activity unless it is already finishing.
		if (!getActivity().isFinishing()) {
			getActivity().finish();
		}
	}

	public boolean getCurrWinOpenStatus() {
		return mCurrWinOpen;
	}

	
	/**
	 * Keeps the fragment weakly and checks the reference and the open flag before dispatching.
	 */
	public class UiHandler extends Handler {

		private WeakReference<BaseFragment> mFragment = null;

		public UiHandler(BaseFragment fra) {
			super();
			this.mFragment = new WeakReference<BaseFragment>(fra);
		}

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (mFragment == null || mFragment.get() == null) {
				return;
			}
			BaseFragment base = mFragment.get();
			boolean currWinOpenStatus = base.getCurrWinOpenStatus();
			// The dialog is left open here. It closes through onPause, onDestroyView,
			// onErrorHappened or a call from the subclass.
			if (currWinOpenStatus) {
				processResult(msg);
			}
		}
	}

	/**
	 * 界面处理业务逻辑接口
	 */
	public abstract void processResult(Message msg);

	@Override
	public void onDataChanged(int what, Object object) {
	}

	/**
	 * Closes the dialog, then shows a toast for SERVER_ERR or starts the custom-action activity
	 * for NOT_USE_SESSION. Any other code only closes the dialog.
	 */
	@Override
	public void onErrorHappened(int errorCode, String errorMessage) {
		closeProgressDialog();
		switch (errorCode) {
		case ResultState.SERVER_ERR:
			OtherUtilities.showToastText("服务器异常");
			break;
		case ResultState.NOT_USE_SESSION:
			Intent intent = new Intent("action.yixin.mergency.center.remind.kicked.user");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Started through the host activity, because the fragment has no context of its own.
            getActivity().startActivity(intent);
			break;
		}
	}
	
	@Override
	public void onDestroyView() {
		// The dialog is closed before super tears down the view, so it does not outlive the
		// fragment's view.
		closeProgressDialog();
		super.onDestroyView();
	}

}
