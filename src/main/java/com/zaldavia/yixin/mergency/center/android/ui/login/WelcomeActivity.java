package com.zaldavia.yixin.mergency.center.android.ui.login;

import android.app.Activity;

/**
 * 启动界面.
 */
public class WelcomeActivity extends Activity {
}
