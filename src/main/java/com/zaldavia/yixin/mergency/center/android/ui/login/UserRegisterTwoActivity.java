/*
 * Second registration step. It takes the mobile number and user name from the launching intent,
 * shows the number, and starts a 60-second countdown that locks the resend button. It then checks
 * the code and both passwords before sending the request through the inherited `method` helper.
 * Each request carries a flag and `verifictionCodeTag`, and the reply comes back to
 * `onDataChanged`, which uses the flag to pick the branch. After a successful registration it
 * broadcasts an intent whose action is `verifictionCodeTag`, then finishes.
 */
package com.zaldavia.yixin.mergency.center.android.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;
import com.zaldavia.yixin.mergency.center.android.utility.SystemInfo;

import java.util.HashMap;

/**
 * @介绍： 注册第二步
 */
public class UserRegisterTwoActivity extends BaseActivity {

	/**
	 * Serves both as the tag passed with each request and as the action of the broadcast sent
	 * after a successful registration, so receivers must register for this exact string.
	 */
	public static String verifictionCodeTag = "com.zaldavia.yixin.mergency.center.android.ui.login.UserRegisterTwoActivity";
	/**
	 * Request flags sent with each call and handed back to onDataChanged; the two values must stay
	 * distinct or the switch cannot tell the replies apart.
	 */
	private final int verifictionCode = 0;
	private final int userRegisterCode = 1;

	/**
	 * titel
	 */
	private CommentTitleLayout titleLayout = null;

	/**
	 * Filled from the "moblie_No" and "user_Name" extras in initData; either is null if the
	 * launching intent did not supply it.
	 */
	private String moblieNoStr = null;
	private String userName = null;
	/**
	 * 验证码
	 */
	private EditText verifictionCodeEditText = null;
	/**
	 * 验证码获取
	 */
	private Button getVerifictionCodeButton = null;
	/**
	 * 输入密码框one
	 */
	private EditText passwordOneEditText = null;
	/**
	 * 输入密码框two
	 */
	private EditText passwordTwoEditText = null;
	/**
	 * 注册按钮
	 */
	private Button registerButton = null;

	/**
	 * 给手机号发送短信提示
	 */
	private TextView moblieNoTextview = null;

	/**
	 * Created in initData with a 60000 ms total and 1000 ms ticks; it drives the text and
	 * clickability of the resend button.
	 */
	private TimeCount time;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register_activity);
		YiXinApp.getInstance().addActivity(this);
		// initView must run first because initData and initListener dereference the views it looks
		// up.
		initView();
		initData();
		initListener();
	}

	private void initView() {
		titleLayout = (CommentTitleLayout) findViewById(R.id.titlelayout);
		verifictionCodeEditText = (EditText) findViewById(R.id.verifiction_code);
		getVerifictionCodeButton = (Button) findViewById(R.id.get_verifiction_code);
		passwordOneEditText = (EditText) findViewById(R.id.password_one);
		passwordTwoEditText = (EditText) findViewById(R.id.password_two);
		registerButton = (Button) findViewById(R.id.register_button);
		moblieNoTextview = (TextView) findViewById(R.id.moblie_no_textview);
	}

	private void initData() {
		// With 45300 ms left, onTick shows 45300 / 1000 = "45秒", so the label counts down whole
		// seconds for one minute.
		time = new TimeCount(60000, 1000);
		titleLayout.getLeftText().setVisibility(View.VISIBLE);
		titleLayout.getLeftText().setText("验证手机号码");
		Intent getIntent = getIntent();
		moblieNoStr = getIntent.getStringExtra("moblie_No");
		userName = getIntent.getStringExtra("user_Name");
		moblieNoTextview.setText("我们已经给你的手机号码\n"+moblieNoStr+"发送了一条验证短信");
		// Started on entry, so the resend button stays locked for the first minute after arriving
		// from the previous step.
		time.start();
	}

	private void initListener() {
		getVerifictionCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Restarts the lock before the request goes out, so the button becomes unclickable
				// at the first tick.
				time.start();
				getVerifictionCode(moblieNoStr);
			}
		});

		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String passwordOneStr = passwordOneEditText.getText().toString().trim();
				String passwordTwoStr = passwordTwoEditText.getText().toString().trim();
				String verifictionCodeStr = verifictionCodeEditText.getText().toString().trim();
				// Checks run in order, and the first failure shows a toast and sends nothing: code
				// empty, first password empty or badly formatted, second password empty or badly
				// formatted, then mismatch.
				if (TextUtils.isEmpty(verifictionCodeStr)) {
					OtherUtilities.showToastText("手机验证码不能为空！");
				} else if (TextUtils.isEmpty(passwordOneStr)) {
					OtherUtilities.showToastText("密码不能为空！");
				} else if (!OtherUtilities.checkPwd(passwordOneStr)) {
					OtherUtilities.showToastText(getString(R.string.login_prompt_pwd_format_error));
				} else if (TextUtils.isEmpty(passwordTwoStr)) {
					OtherUtilities.showToastText("确认密码不能为空！");
				} else if (!OtherUtilities.checkPwd(passwordTwoStr)) {
					OtherUtilities.showToastText(getString(R.string.login_prompt_pwd_format_error));
				} else if (!passwordOneStr.equals(passwordTwoStr)) {
					OtherUtilities.showToastText("两次密码不一致！请确认后再次输入。");
				} else {
					// Reaching here means both passwords are equal, so passing the second one is
					// the same as passing the first.
					userRegister(moblieNoStr,passwordTwoStr,verifictionCodeStr,userName);
				}
			}
		});
	}

	private void getVerifictionCode(String moblieNoStr) {
		// With no network nothing is sent and no dialog or message is shown.
		if (OtherUtilities.isNetworkAvaliable()) {
			showProgressDialog(getString(R.string.str_tip), getString(R.string.str_get_the_data));
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("un", moblieNoStr);
			map.put("im", SystemInfo.getImei());
			map.put("service_type", "1");
			method.AuthCode(map, verifictionCode, verifictionCodeTag, this);
		}
	}
	
	private void userRegister(String moblieNoStr,String password,String pin,String userName){
		if (OtherUtilities.isNetworkAvaliable()) {
			showProgressDialog(getString(R.string.str_tip), getString(R.string.str_get_the_data));
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("un", moblieNoStr);
			// "un", "pw", "pin", "ct" and "rn" are always sent; "im", "dv" and "sim" are added
			// only when the device returns a non-empty value.
			if (!TextUtils.isEmpty(SystemInfo.getImei())) {
				map.put("im", SystemInfo.getImei());
			}
			map.put("pw", password);
			map.put("pin", pin);
			map.put("ct", "1");
			if (!TextUtils.isEmpty(SystemInfo.getImsi())) {
				map.put("dv", SystemInfo.getImsi());
			}
			if (!TextUtils.isEmpty(SystemInfo.getSimNumber())) {
				map.put("sim", SystemInfo.getSimNumber());
			}
			map.put("rn", userName);
			method.userRegister(map, userRegisterCode, verifictionCodeTag, this);
		}
	}

	@Override
	public void onDataChanged(int flag, BaseBean result) {
		// Closed for every flag, including unknown ones, so the dialog from either request never
		// stays up.
		closeProgressDialog();
		switch (flag) {
		case verifictionCode:
			// Code 1 is the success case; any other code shows the server's message instead.
			if (result.getCode() == 1) {
				OtherUtilities.showToastText("重新获取验证码成功！请注意查收。");
			} else {
				OtherUtilities.showToastText(result.getMsg());
			}

			break;
		case userRegisterCode:
			if (result.getCode() == 1) {
				OtherUtilities.showToastText("注册新用户成功。");
				Intent mIntent = new Intent(verifictionCodeTag);
				sendBroadcast(mIntent);
				// Finishing only on success keeps the user on this screen to retry after a
				// failure.
				finish();
			}else{
				OtherUtilities.showToastText(result.getMsg());
			}
			break;
		default:
			break;
		}
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Runs when the minute ends and is the only place the button becomes clickable again.
			getVerifictionCodeButton.setText("重获验证码");
			getVerifictionCodeButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Repeated on every tick, so the button stays locked even if another call re-enabled
			// it mid-countdown.
			getVerifictionCodeButton.setClickable(false);
			getVerifictionCodeButton.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	public void processResult(Message msg) {
	}

}
