/*
 * Receives WeChat's answer to a payment. onCreate and onNewIntent hand the incoming intent to the
 * WeChat API, which calls back onResp. onResp turns a successful payment into a broadcast limited
 * to this app, and a cancel or failure into a toast. It then closes the screen either way.
 */
package com.zaldavia.yixin.mergency.center.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;
import com.zaldavia.yixin.mergency.center.android.utility.Print;

/**
 * WeChat's pay callback screen: WeChat starts &lt;package&gt;.wxapi.WXPayEntryActivity with its answer
 * to a PayReq. UserPayServiceActivity finishes the order on any broadcast of ACTION, so the broadcast
 * goes out only for a paid answer (errCode 0); a cancelled or failed payment is shown here and the
 * payment screen stays open.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = WXPayEntryActivity.class.getSimpleName();
	/** The action UserPayServiceActivity registers for. */
	public static final String ACTION = "com.zaldavia.yixin.mergency.center.android.wxapi.WXPayEntryActivity";
	public static final String EXTRA_ERR_CODE = "errCode";
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API object must exist before handleIntent can dispatch the intent to onReq or
		// onResp.
		api = WXAPIFactory.createWXAPI(this, APP_ID);
		// handleIntent is false for an intent it cannot handle; the screen then closes at once and
		// no callback runs.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() pointing at the latest answer when WeChat reuses this
		// activity.
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	/**
	 * Requests from WeChat are not handled.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Print.i(TAG, "onResp type=" + resp.getType() + " errCode=" + resp.errCode);
		// Only pay answers are acted on; other response types just close the screen.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				Intent paid = new Intent(ACTION);
				// setPackage keeps the broadcast within this app.
				paid.setPackage(getPackageName());
				paid.putExtra(EXTRA_ERR_CODE, resp.errCode);
				sendBroadcast(paid);
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				OtherUtilities.showToastText("微信支付取消！");
			} else {
				OtherUtilities.showToastText("微信支付失败！");
			}
		}
		// No layout is ever set, so the screen closes after every answer.
		finish();
	}
}
