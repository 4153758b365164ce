package com.zaldavia.yixin.mergency.center.android.ui;

import android.app.Activity;

/**
 * 主界面: the drawer and the five tabs. Notifications open it.
 */
public class MainActivity extends Activity {
}
