/*
 * Receives each reply's parsed data under the caller's what code, or an error code with message.
 */
package com.zaldavia.yixin.mergency.center.android.http.volley;

import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;

public interface UIresultListener {
	void onDataChanged(int what, BaseBean data);
	void onDataChanged(int what, Object data);
	void onErrorHappened(int what, String string);
}
