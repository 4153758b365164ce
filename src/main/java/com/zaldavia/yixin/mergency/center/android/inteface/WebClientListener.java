/*
 * Single-method callback; implementers receive a URL string through onFinishiPage.
 */
package com.zaldavia.yixin.mergency.center.android.inteface;

public interface WebClientListener {

	/**
	 * webview完成加载页面
	 * @param url 
	 */
	public void onFinishiPage(final String url);
}
