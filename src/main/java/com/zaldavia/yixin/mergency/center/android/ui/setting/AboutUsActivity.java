/*
 * Shows a fixed screen with the app name and a version line formatted from
 * SystemInfo.getVersionName(). It sends no requests, so the BaseActivity callbacks are left empty.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.utility.SystemInfo;

/**
 * 关于我们: the app's name and its version (SystemInfo.getVersionName()). No network.
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_activity);
		// Joins the app's activity list, so closing all listed activities also ends this screen.
		YiXinApp.getInstance().addActivity(this);
		CommentTitleLayout title = (CommentTitleLayout) findViewById(R.id.titleAboutUs);
		title.getLeftText().setText(R.string.setting_about_us);
		((TextView) findViewById(R.id.tv_about_app_name)).setText(R.string.app_name);
		((TextView) findViewById(R.id.tv_about_version)).setText(
				getString(R.string.about_us_version, SystemInfo.getVersionName()));
	}

	@Override
	public void onDataChanged(int what, BaseBean data) {

	}

	@Override
	public void processResult(Message msg) {

	}
}
