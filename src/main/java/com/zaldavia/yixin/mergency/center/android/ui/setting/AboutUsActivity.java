package com.zaldavia.yixin.mergency.center.android.ui.setting;

import android.app.Activity;

/**
 * 关于我们.
 */
public class AboutUsActivity extends Activity {
}
