/*
 * Reads the mailbox binding state when the screen opens and lets the user bind a new address. The
 * state reply fills boundEmail; the bind button uses it to refuse the address already bound, and
 * onErrorHappened uses it to tell whether the state was ever read. Both requests go through the
 * shared method under tag, each with its own id, so onDataChanged can tell the replies apart.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting;

import android.os.Bundle;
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
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.EmailStateBean;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.util.HashMap;

/**
 * 绑定账号: binds a mailbox to the account. On open it shows the current state
 * (get_user_email_info_state.php → EmailStateBean); "绑定" sends binding_mailbox_for_account.php
 * with "email". On success it sets RESULT_OK (CommWebViewActivity starts it for result and reloads
 * on RESULT_OK) and finishes.
 */
public class BindAccountActivity extends BaseActivity implements View.OnClickListener {

	/** Request tag, so onDestroy can cancel this screen's pending calls. */
	protected static final String tag = BindAccountActivity.class.getName();
	/**
	 * Request ids compared in onDataChanged to route each reply.
	 */
	private static final int GET_EMAIL_STATE = 0;
	private static final int BIND_EMAIL = 1;

	private CommentTitleLayout title;
	private TextView tvState;
	private EditText etEmail;
	private Button btnBind;

	/** The mailbox the server has bound, "" when none, null until the state has been read. */
	private String boundEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_account_activity);
		YiXinApp.getInstance().addActivity(this);
		initView();
		loadState();
	}

	private void initView() {
		title = (CommentTitleLayout) findViewById(R.id.titleBindAccount);
		title.getLeftText().setText(R.string.bind_email_title);
		tvState = (TextView) findViewById(R.id.tv_bind_email_state);
		etEmail = (EditText) findViewById(R.id.et_bind_email);
		btnBind = (Button) findViewById(R.id.btn_bind_email);
		btnBind.setOnClickListener(this);
	}

	private void loadState() {
		if (OtherUtilities.isNetworkAvaliable()) {
			tvState.setText(R.string.bind_email_state_loading);
			// The state request sends no parameters.
			method.getUserEmailInfoState(new HashMap<String, String>(), GET_EMAIL_STATE, tag, this);
		} else {
			// Offline, no request is sent and boundEmail stays null, so any valid address may be
			// sent later.
			tvState.setText(R.string.bind_email_state_failed);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btn_bind_email) {
			return;
		}
		String email = etEmail.getText().toString().trim();
		if (!OtherUtilities.checkEmail(email)) {
			OtherUtilities.showToastText(getString(R.string.bind_email_format_error));
		} else if (email.equalsIgnoreCase(boundEmail)) {
			OtherUtilities.showToastText(getString(R.string.bind_email_same));
		} else if (OtherUtilities.isNetworkAvaliable()) {
			showProgressDialog(getString(R.string.str_tip), getString(R.string.bind_email_binding));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("email", email);
			method.bindingMailboxForAccount(params, BIND_EMAIL, tag, this);
		}
	}

	private void showState(EmailStateBean bean) {
		// Counts as bound only when state is "1" and an email is present; otherwise boundEmail
		// becomes "", so it no longer reads as unread.
		if (bean != null && "1".equals(bean.getState()) && !TextUtils.isEmpty(bean.getEmail())) {
			boundEmail = bean.getEmail();
			tvState.setText(getString(R.string.bind_email_state_bound, boundEmail));
		} else {
			boundEmail = "";
			tvState.setText(R.string.bind_email_state_none);
		}
	}

	@Override
	public void onDataChanged(int what, BaseBean data) {
		closeProgressDialog();
		// A null reply is dropped, after the dialog has been closed.
		if (data == null) {
			return;
		}
		switch (what) {
		case GET_EMAIL_STATE:
			if (data.getCode() == 1) {
				showState((EmailStateBean) data.getResult());
			} else {
				tvState.setText(R.string.bind_email_state_failed);
				if (!TextUtils.isEmpty(data.getMsg())) {
					OtherUtilities.showToastText(data.getMsg());
				}
			}
			break;
		case BIND_EMAIL:
			if (data.getCode() == 1) {
				OtherUtilities.showToastText(getString(R.string.bind_email_success));
				// RESULT_OK tells the starting screen that the binding changed.
				setResult(RESULT_OK);
				finish();
			} else if (!TextUtils.isEmpty(data.getMsg())) {
				OtherUtilities.showToastText(data.getMsg());
			} else {
				OtherUtilities.showToastText(getString(R.string.bind_email_failed));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onErrorHappened(int what, String string) {
		super.onErrorHappened(what, string);
		// The error carries no request id: a state that never arrived is shown as not read.
		if (boundEmail == null) {
			tvState.setText(R.string.bind_email_state_failed);
		}
	}

	@Override
	public void processResult(Message msg) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		method.cancelRequest(tag);
	}
}
