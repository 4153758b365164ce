/*
 * Settings screen for new-message alerts. Three checkboxes save the notification, sound and
 * vibration switches to YiXin.config, and a separate row opens the system ringtone picker.
 * onResume reads the switches and sets which rows are visible: the voice and vibration rows only
 * while notifications are on, and the ringtone row only while sound is also on. The chosen
 * ringtone is saved as a uri string, and refreashRingtone shows its title, falling back to a
 * system-ringtone label when none is stored.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;

public class SettingAlarmRingActivity extends BaseActivity implements View.OnClickListener  {
	
	/**
	 * Request code for the ringtone picker, matched again in onActivityResult.
	 */
	private static final int Ringtone = 00;
	
	private LinearLayout laySetVoice = null;
	private LinearLayout laySetVibration = null;
	private LinearLayout layNewMessageVoice = null;

	private CheckBox cbAcceptNewMessage = null;
	private CheckBox cbSetVoice = null;
	private CheckBox cbSetVibration = null;
	
	private TextView tvNewMessageVoice = null;
	
	/**
	 * Currently chosen ringtone; it is passed to the picker as the preselected entry and is set by
	 * refreashRingtone and onActivityResult.
	 */
	private Uri uri = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_alarm_ring_activity);
		YiXinApp.getInstance().addActivity(this);
		initView();
		initData();
		initLisener();
	}

	private void initView() {
		
		laySetVoice = (LinearLayout) findViewById(R.id.laySetVoice);
		laySetVibration = (LinearLayout) findViewById(R.id.laySetVibration);
		layNewMessageVoice = (LinearLayout) findViewById(R.id.layNewMessageVoice);
		
		CommentTitleLayout titleLayout = (CommentTitleLayout) findViewById(R.id.titleNewMessageToRemind);
		titleLayout.getLeftText().setText(R.string.title_activity_new_message_to_remind);

		cbAcceptNewMessage = (CheckBox) findViewById(R.id.cbAcceptNewMessage);
		cbSetVoice = (CheckBox) findViewById(R.id.cbSetVoice);
		cbSetVibration = (CheckBox) findViewById(R.id.cbSetVibration);
		
		tvNewMessageVoice = (TextView)findViewById(R.id.tvNewMessageRemindVoice);
	}


	private void initData() {
		
		
	}
	
	private void initLisener() {
		
		cbAcceptNewMessage.setOnClickListener(this);
		cbSetVoice.setOnClickListener(this);
		cbSetVibration.setOnClickListener(this);
		
		layNewMessageVoice.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cbAcceptNewMessage:
			boolean newMessageAlert = cbAcceptNewMessage.isChecked();
			// The setting is saved on every click; isChecked already reflects the new state
			// because a CheckBox toggles before its click listener runs.
			YiXin.config.put("key.mms.notification", newMessageAlert);
			
			if(!newMessageAlert){
				laySetVoice.setVisibility(View.GONE);
				laySetVibration.setVisibility(View.GONE);
				layNewMessageVoice.setVisibility(View.GONE);
			}else{
				laySetVoice.setVisibility(View.VISIBLE);
				laySetVibration.setVisibility(View.VISIBLE);
				
			}
			
			// The ringtone row is hidden in both branches, so after notifications are re-enabled
			// it only reappears through the sound checkbox or the next onResume.
			if(newMessageAlert){
				layNewMessageVoice.setVisibility(View.GONE);
			}
			
			break;
			
		case R.id.cbSetVoice:
			boolean setVoice = cbSetVoice.isChecked();
			// Turning sound off hides the ringtone row but leaves the stored uri in place for when
			// sound is turned back on.
			YiXin.config.put("key.mms.notification.sound", setVoice);
			
			if(setVoice){
				layNewMessageVoice.setVisibility(View.VISIBLE);
			}else{
				layNewMessageVoice.setVisibility(View.GONE);
			}
			
			break;
			
		case R.id.cbSetVibration:
			boolean setVibration = cbSetVibration.isChecked();
			YiXin.config.put("key.mms.notification.vibration", setVibration);
			break;
			
		case R.id.layNewMessageVoice:
			toRingList();
			break;
		}
	}

	private void toRingList() {
		// Lists notification sounds with the silent and default entries hidden, under the screen's
		// own title string; the result comes back with request code Ringtone.
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);  
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);  
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false); 
		//title
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.set_new_message_remind_music)); 
		//show default
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);   
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);      
		startActivityForResult(intent, Ringtone);  
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each switch defaults to true when it has never been set, and writing the value back
		// stores that default explicitly.
		boolean newMessageAlert = YiXin.config.getBoolean("key.mms.notification", true);
		cbAcceptNewMessage.setChecked(newMessageAlert);
		YiXin.config.put("key.mms.notification", newMessageAlert);
		
		boolean setVoice = YiXin.config.getBoolean("key.mms.notification.sound", true);
		cbSetVoice.setChecked(setVoice);
		YiXin.config.put("key.mms.notification.sound", setVoice);
		
		boolean setVibration = YiXin.config.getBoolean("key.mms.notification.vibration", true);
		cbSetVibration.setChecked(setVibration);
		YiXin.config.put("key.mms.notification.vibration", setVibration);
		
		// Notifications off hides all three rows; notifications on shows the voice and vibration
		// rows, and the following block shows the ringtone row only when sound is also on.
		if(!newMessageAlert){
			laySetVoice.setVisibility(View.GONE);
			laySetVibration.setVisibility(View.GONE);
			layNewMessageVoice.setVisibility(View.GONE);
		}else{
			laySetVoice.setVisibility(View.VISIBLE);
			laySetVibration.setVisibility(View.VISIBLE);
			layNewMessageVoice.setVisibility(View.GONE);
		}
		
		if(newMessageAlert){
			
			if(!setVoice){
				layNewMessageVoice.setVisibility(View.GONE);
			}else{
				layNewMessageVoice.setVisibility(View.VISIBLE);
			}
		}
		refreashRingtone();
	}
	
	private void refreashRingtone(){
		// A null or empty string means no custom sound and shows the system ringtone label;
		// otherwise the stored uri is parsed, kept in the field and its title shown.
		String str = YiXin.config.getString("key.mms.notification.uri", null);
		if(str == null || str.equals("")){
			tvNewMessageVoice.setText("系统铃声");
		}else{
			uri = Uri.parse(str);
			
			if (uri == null || "".equals(uri)) {
				
			} else {
				// getRingtone returns null when the stored uri can no longer be read.
				Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
				// If the uri no longer resolves, the label keeps whatever text it had before.
				if (ringtone != null) {
					String musicName = ringtone.getTitle(this);
					tvNewMessageVoice.setText(musicName);
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled picker or a missing result intent leaves both the setting and the label
		// unchanged.
		if (requestCode == Ringtone && resultCode == RESULT_OK) {
			if(data != null){
				uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);  
				// A null picked uri is stored as an empty string, which refreashRingtone treats
				// the same as no choice.
				if(uri == null){
					YiXin.config.put("key.mms.notification.uri", "");
				}else{
					YiXin.config.put("key.mms.notification.uri", uri.toString());
				}
				
				refreashRingtone();
			}
		}
	}
	
	@Override
	public void onDataChanged(int what, BaseBean data) {
		
	}

	@Override
	public void processResult(Message msg) {
		
	}
}
