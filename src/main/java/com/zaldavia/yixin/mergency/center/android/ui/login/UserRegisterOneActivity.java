/*
 * Validates a mobile number and a name, asks the server to send a code for that number, and on
 * success opens step two with both values as extras. It also listens for the broadcast named by
 * UserRegisterTwoActivity.verifictionCodeTag and finishes when it arrives, so a finished
 * registration closes this step as well. The receiver is registered in onCreate and released in
 * onDestroy.
 */
package com.zaldavia.yixin.mergency.center.android.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;
import com.zaldavia.yixin.mergency.center.android.utility.SystemInfo;

import java.util.HashMap;

/**
 * @介绍： 注册第一步: mobile number and name; register.php sends the first code, then step two opens.
 * It closes itself when step two broadcasts a finished registration.
 */
public class UserRegisterOneActivity extends BaseActivity {
	private static final String TAG = UserRegisterOneActivity.class.getName();
	/**
	 * Request id for the code request; onDataChanged ignores replies with other ids.
	 */
	private final int authCode = 0;

	private EditText moblieNoEditText = null;
	private EditText userNameEditText = null;
	/**
	 * Set on each tap and read in onDataChanged, so step two gets the values from the tap that
	 * sent the request, even if the fields change afterwards.
	 */
	private String moblieNoStr = null;
	private String userName = null;

	private BroadcastReceiver registeredReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register_one_activity);
		// Added to the app's activity list, unlike the login screen, so ending the listed
		// activities closes it.
		YiXinApp.getInstance().addActivity(this);
		CommentTitleLayout titleLayout = (CommentTitleLayout) findViewById(R.id.titlelayout);
		titleLayout.getLeftText().setVisibility(View.VISIBLE);
		titleLayout.getLeftText().setText(R.string.register_button);
		moblieNoEditText = (EditText) findViewById(R.id.register_mobile);
		userNameEditText = (EditText) findViewById(R.id.register_name);
		findViewById(R.id.register_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moblieNoStr = moblieNoEditText.getText().toString().trim();
				userName = userNameEditText.getText().toString().trim();
				if (TextUtils.isEmpty(moblieNoStr)) {
					OtherUtilities.showToastText(getString(R.string.login_prompt_mobile_empty));
				} else if (!OtherUtilities.checkMobile(moblieNoStr)) {
					OtherUtilities.showToastText("手机号码格式不正确！");
				} else if (TextUtils.isEmpty(userName)) {
					OtherUtilities.showToastText("姓名不能为空！");
				} else if (OtherUtilities.isNetworkAvaliable()) {
					showProgressDialog(getString(R.string.str_tip), getString(R.string.str_get_the_data));
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("un", moblieNoStr);
					// "im" carries SystemInfo.getImei(), and "service_type" is always the fixed
					// text "1".
					map.put("im", SystemInfo.getImei());
					map.put("service_type", "1");
					method.userRegisterAuthCode(map, authCode, TAG, UserRegisterOneActivity.this);
				}
			}
		});
		registerReceiver(registeredReceiver, new IntentFilter(UserRegisterTwoActivity.verifictionCodeTag));
	}

	@Override
	public void onDataChanged(int flag, BaseBean result) {
		closeProgressDialog();
		if (flag != authCode) {
			return;
		}
		if (result.getCode() == 1) {
			// The extra keys "moblie_No" and "user_Name" keep this spelling; step two must read
			// exactly these keys.
			startActivity(new Intent(this, UserRegisterTwoActivity.class).putExtra("moblie_No", moblieNoStr)
					.putExtra("user_Name", userName));
		} else {
			OtherUtilities.showToastText(result.getMsg());
		}
	}

	@Override
	public void processResult(Message msg) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; unregisterReceiver throws for a receiver that
		// is not registered.
		unregisterReceiver(registeredReceiver);
		method.cancelRequest(TAG);
	}
}
