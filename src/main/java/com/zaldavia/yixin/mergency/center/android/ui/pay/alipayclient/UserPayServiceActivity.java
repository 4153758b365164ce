/*
 * Lets the user pay an order received under the "orderInfo" extra, by UnionPay, Alipay or WeChat.
 * A tap sends the order sn and business type to the server through method, tagged with a request
 * code. onDataChanged gets the reply under that code and starts the matching SDK with the returned
 * tn, sign string or prepay fields. Success comes back through onActivityResult for UnionPay,
 * processResult for Alipay, or a broadcast for WeChat. Each success calls completePay, which sets
 * RESULT_OK with "businesstype" and finishes. Business type "2" asks for confirmation before
 * leaving.
 */
package com.zaldavia.yixin.mergency.center.android.ui.pay.alipayclient;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.OrderInfo;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.YinLianBean;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;
import com.zaldavia.yixin.mergency.center.android.utility.Print;
import com.zaldavia.yixin.mergency.center.android.weixinpay.WeiXinPay;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;

public class UserPayServiceActivity extends BaseActivity implements
		View.OnClickListener {
	private final static String TAG = "com.zaldavia.yixin.mergency.center.android.ui.pay.alipayclient.UserPayServiceActivity";
	private TextView healthPay = null;
	private RelativeLayout unionPay = null;
	private RelativeLayout aliPay = null;
	private RelativeLayout wxPay = null;

	/**
	 * This what value tags the Alipay result message. It arrives through mUiHandler into
	 * processResult.
	 */
	private final int MSG_ALIPAY_CLIENT_END_KSERVICE = 0x000f;

	private CommentTitleLayout titleLayout = null;

	/**
	 * These constants are matched as what in onDataChanged. The request methods pass the literals
	 * 1, 3 and 4, so changing a constant here alone breaks that routing.
	 */
	private final int UNION_PAY = 1;
	private final int ALI_PAY = 3;
	private final int WX_PAY = 4;

	private TextView commodityOrder = null;
	private TextView commodityTotalPrice = null;
	/**
	 * Filled in initData and read by every click and back handler. If the extra is missing, info
	 * stays null and the exception from getSn is swallowed.
	 */
	private OrderInfo info;

	// 微信支付参数
	private IWXAPI WXApi;

	private static final int ACTIVITY_PAGE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_pay_service_activity);
		YiXinApp.getInstance().addActivity(this);
		// initView must run before initData, because initData writes into the views it finds.
		initView();
		initData();
		initLisener();
	}

	private void initView() {
		titleLayout = (CommentTitleLayout) findViewById(R.id.titlelayout);
		healthPay = (TextView) findViewById(R.id.health_pay);
		unionPay = (RelativeLayout) findViewById(R.id.union_pay_layout);
		aliPay = (RelativeLayout) findViewById(R.id.ali_pay_layout);
		wxPay = (RelativeLayout) findViewById(R.id.wx_pay_layout);
		commodityOrder = (TextView) findViewById(R.id.commodity_order);
		commodityTotalPrice = (TextView) findViewById(R.id.commodity_total_price);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		titleLayout.getLeftText().setText("在线支付");
		try {
			info = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
			if (!TextUtils.isEmpty(info.getSn())) {
				commodityOrder.setText("订单号码：" + info.getSn());
			}
			if (!TextUtils.isEmpty(info.getTotal_price())) {
				commodityTotalPrice.setText("¥" + info.getTotal_price());
			}
		} catch (Exception e) {
		}

		// The receiver registered here is unregistered in onDestroy, so the two calls must stay
		// paired.
		register();
	}

	/**
	 * 注册广播
	 */
	private void register() {
		// The action string equals the WXPayEntryActivity class name. A sender must broadcast
		// exactly this string for payment completion to be noticed.
		final String WX_PAY_CALLBACK_ACTION_NAME = "com.zaldavia.yixin.mergency.center.android.wxapi.WXPayEntryActivity";
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(WX_PAY_CALLBACK_ACTION_NAME);
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private void initLisener() {
		healthPay.setOnClickListener(this);
		unionPay.setOnClickListener(this);
		aliPay.setOnClickListener(this);
		wxPay.setOnClickListener(this);
		titleLayout.getBackButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only business type "2" asks for confirmation before leaving. Any other value,
				// including null, closes right away without setting a result.
				if ("2".equals(info.getPayBusinessType())) {
					// 支付订单
					exitPay();
				} else {
					finish();
				}
			}
		});

	}

	private void unionPay(String sn, String payBusinessType) {
		// 银联支付
		if (OtherUtilities.isNetworkAvaliable()) {
			showProgressDialog(getString(R.string.str_tip),
					getString(R.string.str_get_the_data));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("id", sn);
			params.put("PayBusinessType", payBusinessType);
			// Request code 1 comes back as UNION_PAY in onDataChanged. The Alipay and WeChat
			// variants below use 3 and 4 in the same way.
			method.unionPay(params, 1, TAG, this);
		}
	}

	// 支付宝支付
	private void aliPay(String sn, String payBusinessType) {
		if (OtherUtilities.isNetworkAvaliable()) {
			showProgressDialog(getString(R.string.str_tip),
					getString(R.string.str_get_the_data));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("id", sn);
			params.put("PayBusinessType", payBusinessType);
			method.aliPay(params, 3, TAG, this);
		}
	}

	// 微信支付
	private void wxPay(String sn, String payBusinessType) {
		if (OtherUtilities.isNetworkAvaliable()) {
			showProgressDialog(getString(R.string.str_tip),
					getString(R.string.str_get_the_data));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("id", sn);
			params.put("PayBusinessType", payBusinessType);
			method.weiXinPay(params, 4, TAG, this);
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any intent this receiver gets finishes the activity with RESULT_OK, because
			// completePay runs before the action is examined.
			completePay();
			switch (action) {
			case "com.zaldavia.yixin.mergency.center.android.wxapi.WXPayEntryActivity":
				// 解析结果
				completePay();
				break;

			default:
				break;
			}
		}
	};

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onClick(View v) {
		// The health_pay view also has this listener, but it has no case, so its clicks reach
		// default and do nothing.
		switch (v.getId()) {
		case R.id.union_pay_layout:
			unionPay(info.getSn(), info.getPayBusinessType());
			break;
		case R.id.ali_pay_layout:
			aliPay(info.getSn(), info.getPayBusinessType());
			break;
		case R.id.wx_pay_layout:
			startWXPay(info.getSn(), info.getPayBusinessType());
			break;
		default:
			break;
		}
	}

	private void startWXPay(String sn, String payBusinessType) {
		// 调用微信支付
		WXApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		if (registerAppInWX()) {
			if (isSupportWeiXinPay()) {
				wxPay(sn, payBusinessType);
			} else {
				OtherUtilities.showToastText("启动微信失败");
			}
		} else {
			OtherUtilities.showToastText("启动微信失败");
		}
	}

	/**
	 * 支付宝回调结果处理
	 * 
	 * @param sign
	 */
	private void aliPayCallBackMethod(String sign) {
		try {
			AliPayUtil.startAlipayClient(sign, this, this.mUiHandler,
					MSG_ALIPAY_CLIENT_END_KSERVICE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 银联回调结果处理
	 * 
	 * @param tn
	 */
	private void unionPayCallBackMethod(String tn) {
		String mode = "00";
		if (!TextUtils.isEmpty(tn)) {
			// Nothing launches when tn is empty. The SDK's outcome comes back through
			// onActivityResult under the "pay_result" extra.
			UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null,
					tn, mode);
		}
	}

	/**
	 * 微信回调处理
	 * 
	 * @param bean
	 */
	private void wxPayCallBackMethod(WeiXinPay bean) {
		// Every field is copied unchanged from the server's WeiXinPay bean. The payment result
		// later arrives as the broadcast handled by mBroadcastReceiver.
		PayReq req = new PayReq();
		req.appId = bean.getAppid();
		req.partnerId = bean.getPartnerid();
		req.prepayId = bean.getPrepayid();
		req.nonceStr = bean.getNoncestr();
		req.timeStamp = bean.getTimestamp();
		req.packageValue = bean.getPackageX();
		req.sign = bean.getSign();

		if (!WXApi.sendReq(req)) {
			OtherUtilities.showToastText("启动微信失败");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Returning with no data leaves the page open and the result unset.
		if (data == null) {
			return;
		}
		// 银联支付结果
		String str = data.getExtras().getString("pay_result");
		// Only "success" finishes the page. "fail" and "cancel" show a toast and stay, and any
		// other value is ignored.
		if (str.equalsIgnoreCase("success")) {
			// 支付结果成功，弹出成功信息
			OtherUtilities.showToastText("银联支付成功！");
			completePay();
		} else if (str.equalsIgnoreCase("fail")) {
			OtherUtilities.showToastText("银联支付失败！");
		} else if (str.equalsIgnoreCase("cancel")) {
			OtherUtilities.showToastText("银联支付取消！");
		}
	}

	@Override
	public void onDataChanged(int what, BaseBean data) {
		// The dialog closes first, whatever the request code or outcome.
		closeProgressDialog();
		switch (what) {
		case UNION_PAY: // 银联
			// Code 1 means the server built the payment data. Any other code shows the server's
			// message, and no SDK starts.
			if (data.getCode() == 1) {
				YinLianBean info = (YinLianBean) data.getResult();
				String tn = info.getTn();
				if (!TextUtils.isEmpty(tn)) {
					unionPayCallBackMethod(tn);
				}
			} else {
				OtherUtilities.showToastText(data.getMsg());
			}
			break;
		case ALI_PAY: // 支付宝
			if (data.getCode() == 1) {
				// The result is the signed order string that AliPayUtil hands to the Alipay
				// client.
				String strSign = (String) data.getResult();
				Print.e("strSign", strSign);
				aliPayCallBackMethod(strSign);
			} else {
				OtherUtilities.showToastText(data.getMsg());
			}
			break;

		case WX_PAY: // 微信
			if (data.getCode() == 1) {
				WeiXinPay bean = (WeiXinPay) data.getResult();
				wxPayCallBackMethod(bean);
			} else {
				OtherUtilities.showToastText(data.getMsg());
			}
			break;
		}
	}

	@Override
	public void processResult(Message msg) {
		switch (msg.what) {
		case MSG_ALIPAY_CLIENT_END_KSERVICE:
			// A null result is ignored, and the page stays open.
			if (msg.obj != null) {
				Print.d(TAG, "sendEmptyMessageDelayed start1");
				Result result = new Result((String) msg.obj);
				result.parseResult();
				String stres;
				// isSignOk, set by parseResult, alone decides success. Otherwise the parsed result
				// text is shown as the error.
				if (result.isSignOk) {
					stres = "支付成功！";
					OtherUtilities.showToastText(stres);
					completePay();
				} else {
					Print.e(TAG, "reCheck error : " + result.getResult());
					OtherUtilities.showToastText(result.getResult());
				}
			}
			break;
		}
	}

	/**
	 * 注册微信 Need to call {@link IWXAPI#registerApp(String)} to register the
	 * App to wechat weiXinPay app
	 */
	// 将该app注册到微信
	private boolean registerAppInWX() {
		boolean isRegister = WXApi.registerApp("YOUR_WECHAT_APP_ID");
		return isRegister;
	}

	/**
	 * Wechat weixinPay app support PayApi or not.
	 * 
	 * @return
	 */
	private boolean isSupportWeiXinPay() {
		// A WeChat API value below this fixed threshold means pay is treated as unsupported, and
		// startWXPay shows the failure toast.
		return WXApi.getWXAppSupportAPI() >= 570425345;
	}

	/**
	 * 支付成功回到该页面时刷新状态
	 */
	private void completePay() {
		// The result intent is set before finish, so the caller receives "businesstype" with
		// RESULT_OK.
		setIntentInfo();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The hardware back key follows the same rule as the title back button and always
			// consumes the event.
			if ("2".equals(info.getPayBusinessType())) {
				// 支付订单
				exitPay();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exitPay() {
		AlertDialog exitPay = new AlertDialog.Builder(this).create();
		exitPay.setTitle("提示！支付未完成.....");
		exitPay.setMessage("确定要退出吗？");
		exitPay.setButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Confirming sets RESULT_OK with "reloadFirstPage" true before closing.
						// Cancel only dismisses the dialog.
						cancelPay();
						finish();
					}
				});
		exitPay.setButton2("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						exitPay.dismiss();
					}
				});
		exitPay.show();
	}

	private void cancelPay() {
		setIntentInfo().putExtra("reloadFirstPage", true);
	}

	/**
	 * Both completion and cancellation report RESULT_OK. The caller can tell a cancelled payment
	 * only by the "reloadFirstPage" extra that cancelPay adds.
	 */
	private Intent setIntentInfo() {
		Intent myintent = new Intent();
		myintent.putExtra("businesstype",
				info.getPayBusinessType());
		setResult(RESULT_OK, myintent);
		return myintent;
	}

}
