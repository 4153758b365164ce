package com.zaldavia.yixin.mergency.center.android.ui.setting;

import android.app.Activity;

/**
 * 绑定账号.
 */
public class BindAccountActivity extends Activity {
}
