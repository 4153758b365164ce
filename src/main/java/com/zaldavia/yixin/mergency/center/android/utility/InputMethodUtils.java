/*
 * Shows and hides the soft keyboard through InputMethodManager. hide uses the decor view's window
 * token, so it closes the keyboard whichever view has focus. show focuses the field first because
 * the keyboard opens only for a focused view.
 */
package com.zaldavia.yixin.mergency.center.android.utility;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘显示与隐藏.
 */
public class InputMethodUtils {

	public static void hide(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags 0 hide the keyboard however it was opened.
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}

	/**
	 * Focuses editText and opens the soft keyboard for it.
	 */
	public static void show(Activity activity, EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags 0 ask for an explicit show, not an implicit one.
		imm.showSoftInput(editText, 0);
	}
}
