/*
 * Lets a signed-in user change the password, with the title bar's right-hand text acting as the
 * submit button. isPrepared validates the three fields and captures the trimmed old and new
 * passwords into fields. The click handler sends them as "opw" and "npw", and onDataChanged stores
 * the new one in the config once the change succeeds. A progress dialog stays open from submit
 * until the response arrives, and onDestroy cancels any request still pending under this class's
 * tag.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.util.HashMap;

public class ModifyPasswordActivity extends BaseActivity {
	private CommentTitleLayout title;
	private EditText oldPassword ;
	private EditText newPassword ;
	private EditText repeatPassword;
	private String oldPW ;
	private String newPW ;
	
	
	protected static final String tag = ModifyPasswordActivity.class.getName();
	protected static final int MODIFY_PW = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		YiXinApp.getInstance().addActivity(this); 
		initView();
		initListener();
	}



	private void initView() {
		title = (CommentTitleLayout) findViewById(R.id.layout_title);
		title.getLeftText().setText("修改密码");
		title.getMsgTv().setVisibility(View.VISIBLE); 
		title.getMsgTv().setTextColor(getResources().getColor(R.color.white));
		title.getMsgTv().setTextSize(15);
		title.getMsgTv().setText("完成");
		oldPassword = (EditText) findViewById(R.id.old_password);
		newPassword = (EditText) findViewById(R.id.new_password);
		repeatPassword = (EditText) findViewById(R.id.repeat_new_password);
		
	}
	
	private void initListener(){
		title.getMsgTv().setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				 // Nothing is sent and no dialog opens unless every check passes; the failing
				 // check has already shown its own toast.
				 if(isPrepared()){
					 showProgressDialog(getString(R.string.str_tip), getString(R.string.str_get_the_data)); 
					 HashMap<String, String> params = new HashMap<String, String>();
						params.put("opw", oldPW);
						params.put("npw", newPW);
					method.changePw(params, MODIFY_PW, tag, ModifyPasswordActivity.this);
				 }
			}
		});
		
	}
	
	
	/**
	 * 判断用户是否输入完全
	 * @return true/false
	 */
	private  boolean isPrepared(){
		// Checks run in a fixed order and only the first failure is reported. For example, equal
		// old and new passwords that both pass checkPwd reach the same-password branch, and the
		// repeat field is never compared.
		boolean is = false;
		oldPW = oldPassword.getText().toString().trim();
		newPW = newPassword.getText().toString().trim();
		String repPW = repeatPassword.getText().toString().trim();
		
		//判断所有密码格式
		if(TextUtils.isEmpty(oldPW) || TextUtils.isEmpty(newPW) || TextUtils.isEmpty(repPW)){
			OtherUtilities.showToastText("请将信息填写完整");
		}else if(!OtherUtilities.checkPwd(oldPW)){
			// This is the same message the server's 1010 response shows, although here it only
			// means the old password failed the local format check.
			OtherUtilities.showToastText("原密码不正确");
		}else if(!OtherUtilities.checkPwd(newPW)){
			OtherUtilities.showToastText("新" +getString(R.string.login_prompt_pwd_format_error));
		}else if(oldPW.equals(newPW)){
			OtherUtilities.showToastText("新旧密码不能相同");
		}else if(!newPW.equals(repPW)){
			OtherUtilities.showToastText("两次输入的密码不一致");
		}else{
			is = true;
		}
		return is;
	}
	
	
	@Override
	public void onDataChanged(int what, BaseBean data) {
		closeProgressDialog();
		switch (what) {
		case MODIFY_PW:
			// A null response only closes the dialog, with no message. Code 1 means success, 1010
			// shows the wrong-old-password toast, and any other code shows the server message, or
			// a generic failure text when that message is empty.
			if(data != null){
				if(data.getCode() == 1){
					// newPW still holds the value captured by the last isPrepared call, so the
					// stored login password matches what was sent.
					YiXin.config.put("key.account.login.pwd", newPW);
					OtherUtilities.showToastText("修改成功");
					finish();
				}else if(data.getCode() == 1010){
					OtherUtilities.showToastText("原密码不正确");
				}else{
					if(!TextUtils.isEmpty(data.getMsg())){
						OtherUtilities.showToastText(data.getMsg());
					}else{
						OtherUtilities.showToastText("修改密码失败");
					}
				}
			}
			break;

		default:
			break;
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
