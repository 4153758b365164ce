/*
 * Runs an Alipay SDK payment for a server-built order string and returns the raw result to the
 * caller as a Handler message. The caller chooses the message's what value, so one handler can
 * tell this result apart from its other messages.
 */
package com.zaldavia.yixin.mergency.center.android.ui.pay.alipayclient;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;
import com.zaldavia.yixin.mergency.center.android.utility.Print;

public class AliPayUtil {
	private static final String TAG = AliPayUtil.class.getSimpleName();
	/**
	 * call alipay client pay.
	 */

	public static void startAlipayClient(String alipay_param, Context context,
			Handler handler, int msg_what) {
		// A null or empty order string does nothing, and no message is sent. The handler then
		// never hears back for that attempt.
		if (!TextUtils.isEmpty(alipay_param)) {
			final String orderInfo = alipay_param;
			try {
				// pay returns its result directly, so it runs on a new thread. This keeps the
				// caller's thread free while the payment flow is open.
				new Thread() {
					public void run() {
						// 构造PayTask 对象
						PayTask alipay = new PayTask((Activity) context);
						// 调用支付接口
						String result = alipay.pay(orderInfo,true);
						Print.i(TAG, "result = " + result);
						Message msg = new Message();
						msg.what = msg_what;
						msg.obj = result;
						// The message is delivered on the handler's own thread after about 100 ms.
						// obj holds the unparsed result string, which UserPayServiceActivity turns
						// into a Result.
						handler.sendMessageDelayed(msg, 100);
					}
				}.start();
			} catch (Exception ex) {
				ex.printStackTrace();
				OtherUtilities.showToastText("Failure calling remote service!");
			}
		}
	}
}
