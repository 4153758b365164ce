/*
 * Same base behavior as BaseActivity, built on the support-library FragmentActivity so it can host
 * fragments. onCreate registers a locale-change receiver that finishes the activity, a UiHandler
 * bound to this activity and the shared RequestMethod instance. The handler forwards messages to
 * processResult only between onResume and onStop, closing the wait dialog first. This class
 * implements neither UIresultListener callback, leaving both to subclasses.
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
import android.support.v4.app.FragmentActivity;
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

import java.lang.ref.WeakReference;

public abstract class BaseFragmentActivity extends FragmentActivity implements
		LogoutListener,UIresultListener
{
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
	 * Call super.onCreate from subclasses so the receiver that onDestroy unregisters actually
	 * exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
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
	 * Inner class, so finish() ends this activity when the locale changes.
	 */
	private class BaseReceiver extends BroadcastReceiver
	{
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// 语言切换时关闭界面
			String action = intent.getAction();
			// Skips intents with a null or empty action before comparing.
			if (!TextUtils.isEmpty(action))
			{
				if (action.equals(Intent.ACTION_LOCALE_CHANGED))
				{
					finish();
				}
			}
		}
		
	}
	
	/**
	 * 获取网络请求对象
	 */
	private void initHttPListener()
	{
		// <--获取到当前网络请求的对象
		method = RequestMethod.getInstance(getApplicationContext());
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// Opens the window for handler dispatch, and onStop closes it again.
		mCurrWinOpen = true;
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		// The non-cancelable dialog is dismissed whenever the activity pauses.
		closeProgressDialog();
	}
	@Override
	protected void onStop()
	{
		super.onStop();
		// After this, incoming messages are discarded rather than held for a later onResume.
		mCurrWinOpen = false;
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}
	public void showProgressDialog(String title, String message)
	{
		// Builds a dialog only if none is visible, so overlapping requests share one dialog and
		// keep its first message.
		if (mReponseServerDialog == null
				|| !mReponseServerDialog.isShowing())
		{
			View mView = getLayoutInflater().inflate(R.layout.progressdialog,
					null);
			LinearLayout layout = (LinearLayout) mView
					.findViewById(R.id.dialog_view);
			ImageView spaceshipImage = (ImageView) mView
					.findViewById(R.id.imageProgressDialog);
			TextView tipTextView = (TextView) mView
					.findViewById(R.id.tipTextView);// 提示文字
			Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
					this, R.anim.progress_anim);
			// 使用ImageView显示动画
			spaceshipImage.startAnimation(hyperspaceJumpAnimation);
			tipTextView.setText(message);
			// Replaces the field with a new dialog. Only the newest one is tracked for dismissal.
			mReponseServerDialog = new Dialog(this, R.style.ProgressRoundTheme);
			mReponseServerDialog.setContentView(layout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));// 自定义布局应该在这里添加，要在dialog.show()的前面，否则不起作用
			mReponseServerDialog.setCancelable(false);// 不能通过回键，点提示框外的其他区域来取消提示框
			mReponseServerDialog.show();
		}
	}
	/**
	 * 关闭等待框
	 * 
	 */
	public void closeProgressDialog()
	{
		// Does nothing when the dialog is null or already hidden.
		if (mReponseServerDialog != null && mReponseServerDialog.isShowing())
		{
			mReponseServerDialog.dismiss();
		}
	}
	
	@Override
	public void onYiXinLogout()
	{
		// Avoids a second finish when the activity is already finishing.
		if (!isFinishing())
		{
			finish();
		}
	}
	
	public boolean getCurrWinOpenStatus()
	{
		return mCurrWinOpen;
	}
	
	/**
	 * Holds the activity weakly and gates every message on its open flag.
	 */
	public class UiHandler extends Handler
	{
		
		private WeakReference<BaseFragmentActivity> mContext = null;
		
		public UiHandler(BaseFragmentActivity base)
		{
			super();
			this.mContext = new WeakReference<BaseFragmentActivity>(base);
		}
		
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			// Stops when the activity has already been collected.
			if (mContext == null || mContext.get() == null)
			{
				return;
			}
			BaseFragmentActivity base = mContext.get();
			boolean currWinOpenStatus = base.getCurrWinOpenStatus();
			if (currWinOpenStatus)
			{
				// The dialog is closed first so processResult may show a new one.
				closeProgressDialog();
				processResult(msg);
			}
		}
	}
	
	/**
	 * Subclass hook that receives each handler message while the activity is between onResume and
	 * onStop.
	 */
	public abstract void processResult(Message msg);
}
