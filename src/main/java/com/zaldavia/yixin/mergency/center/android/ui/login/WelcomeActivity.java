/*
 * Shows a splash layout for 1.5 s, then opens the main screen if AccountManager holds a current
 * account and the login screen if not.
 */
package com.zaldavia.yixin.mergency.center.android.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.manager.AccountManager;
import com.zaldavia.yixin.mergency.center.android.ui.MainActivity;

/**
 * 启动界面: shows the app's name for a moment, then the main screen for a stored account or the
 * login screen.
 */
public class WelcomeActivity extends Activity {
	private static final long SHOW_TIME = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The account is checked when the delay ends, not in onCreate; finish() keeps Back
				// from returning to the splash.
				Class<?> next = AccountManager.getCurrentAccount() != null ? MainActivity.class
						: UserLoginActivity.class;
				startActivity(new Intent(WelcomeActivity.this, next));
				finish();
			}
		}, SHOW_TIME);
	}
}
