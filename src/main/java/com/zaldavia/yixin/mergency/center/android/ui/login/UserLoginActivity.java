/*
 * Collects a phone number and password, sends them as "un" and "pw" through the shared request
 * method, and on a successful reply records the account and opens the main screen. The LOGIN id
 * links the reply in onDataChanged to this call. The password stays in a field between sending and
 * the reply so it can be stored once the login succeeds. Register in the title bar opens the first
 * registration step.
 */
package com.zaldavia.yixin.mergency.center.android.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.manager.AccountManager;
import com.zaldavia.yixin.mergency.center.android.manager.PayManager;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.manager.SettingManager;
import com.zaldavia.yixin.mergency.center.android.manager.TalkManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.MainActivity;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.util.HashMap;

/**
 * 登录: phone number and password. It is not added to YiXinApp's activity list, since logging
 * out opens it just before ending the listed ones.
 */
public class UserLoginActivity extends BaseActivity {
	private static final String TAG = UserLoginActivity.class.getName();
	/**
	 * Request id sent with the call and checked in onDataChanged; replies with any other id are
	 * ignored.
	 */
	private static final int LOGIN = 0;

	private EditText mobileEditText;
	private EditText passwordEditText;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login_activity);
		CommentTitleLayout titleLayout = (CommentTitleLayout) findViewById(R.id.titlelayout);
		titleLayout.getLeftText().setVisibility(View.VISIBLE);
		titleLayout.getLeftText().setText(R.string.login_title);
		titleLayout.getBackButton().setVisibility(View.GONE);
		titleLayout.getRightTextView().setText(R.string.register_button);
		titleLayout.getRightTextView().setVisibility(View.VISIBLE);
		titleLayout.getRightTextView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserLoginActivity.this, UserRegisterOneActivity.class));
			}
		});
		mobileEditText = (EditText) findViewById(R.id.login_mobile);
		passwordEditText = (EditText) findViewById(R.id.login_password);
		// Prefills the last stored login name; a missing key gives null, which the EditText shows
		// as empty.
		mobileEditText.setText(YiXin.config.getString("key.account.login.name", null));
		((Button) findViewById(R.id.login_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		String mobile = mobileEditText.getText().toString().trim();
		// Both fields are trimmed, so leading and trailing spaces are never part of the password
		// sent or stored.
		password = passwordEditText.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			OtherUtilities.showToastText(getString(R.string.login_prompt_mobile_empty));
		} else if (TextUtils.isEmpty(password)) {
			OtherUtilities.showToastText(getString(R.string.login_prompt_pwd_empty));
		} else if (OtherUtilities.isNetworkAvaliable()) {
			showProgressDialog(getString(R.string.str_tip), getString(R.string.str_get_the_data));
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("un", mobile);
			map.put("pw", password);
			method.userLoginMethod(map, LOGIN, TAG, this);
		}
	}

	@Override
	public void onDataChanged(int what, BaseBean data) {
		// Closed before the id check so the dialog opened by login() never stays up.
		closeProgressDialog();
		if (what != LOGIN) {
			return;
		}
		if (data.getCode() == 1) {
			LoginBean bean = (LoginBean) data.getResult();
			AccountManager accountManager = AccountManager.getInstance();
			// Runs with the new uid before onLogin records the account; the listeners are
			// registered only after both.
			accountManager.clearDataAfterLogin(bean.getUid());
			YiXin.config.put("key.account.login.pwd", password);
			accountManager.onLogin(1, bean);
			YiXin.kit.registerListenerAfterLogin(PersonalManager.getInstance(), TalkManager.getInstance(),
					SettingManager.getInstance(), PayManager.getInstance());
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else {
			// Any code other than 1 is a failure: the server's message is shown and the user stays
			// on this screen.
			OtherUtilities.showToastText(data.getMsg());
		}
	}

	@Override
	public void processResult(Message msg) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the requests made under TAG when the screen is destroyed.
		method.cancelRequest(TAG);
	}
}
