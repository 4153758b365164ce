package com.zaldavia.yixin.mergency.center.android.ui;

import android.support.v4.app.FragmentActivity;

/**
 * 主界面: the drawer and the five tabs. Notifications open it.
 */
public class MainActivity extends FragmentActivity {

	/** PreventingFragment calls jump() on a child's result 200 and replace() on refresh. */
	public interface BackJump {
		void jump();

		void replace();
	}

	/** Closes the drawer (MenuLeftFragment calls it on every click). */
	public void closeDrawer() {
	}
}
