/*
 * Lets the user pick which linkmen act as their guardians. The linkman list is loaded with
 * getStraw, and each entry starts checked when its is_hunter is non-zero. Tapping a row flips its
 * check. The Save title text sends the checked uids with setStraw, or sends a clear request when
 * none is checked, and the screen finishes with RESULT_OK once the server returns code 1. The add
 * button opens AddStrawActivity for a result and reloads the list when that screen returns
 * ADD_STRAW. Adapter callbacks fetch friend info and avatars, and info replies are stored through
 * PersonalManager.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.preventing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.amap.api.maps.model.LatLng;
import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalVersion;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter.LinkmanAdapter;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.FriendsBaseInfos;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.MyFriendsBaseInfo;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment.AddStrawActivity;
import com.zaldavia.yixin.mergency.center.android.ui.listener.UpdateAvListener;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;
import com.zaldavia.yixin.mergency.center.android.utility.Print;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述:<br> 安全监护设置：选择监护人
 */
public class MyStrawActivity extends BaseActivity implements View.OnClickListener, UpdateAvListener{
	private static final String TAG = "MyStrawActivity";
	/**
	 * Request codes passed with each method call and returned as the what argument of
	 * onDataChanged.
	 */
	private static final int GET_LINKMAN_LIST = 101, SET_STRAW = 102, GET_AVATAR = 103, GET_INFO = 104, DEL_STRAW = 105;
	/**
	 * The result code AddStrawActivity must return for the list to reload. It also equals the
	 * request code used when starting that screen.
	 */
	private static final int ADD_STRAW = 200;
	private ListView straw_lv;
	
	private View nobodyLayout, existLayout;
	private CommentTitleLayout titleLayout;
	private Button addStrawsBtn;
	
	private List<MyFriendsBaseInfo> datas = new ArrayList<MyFriendsBaseInfo>();
	private LinkmanAdapter adapter;
	private LatLng latLng;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_straw);
		YiXinApp.getInstance().addActivity(this);
		getData4Intent();
		initView();
		addListener();
		initData();
		reqNet();
	}
	
	/**
	 * 从上一个页面获取经纬度
	 */
	private void  getData4Intent(){
		try {
			// LatLng is Parcelable. A missing "gps" extra leaves latLng null, and that value is
			// handed to the adapter in initData.
			latLng = getIntent().getParcelableExtra("gps");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, so any return with 200 reloads the list, and reqNet opens a
		// new dialog. Any other return closes the dialog opened in onClick and re-enables the add
		// button.
		if(resultCode == ADD_STRAW){
			reqNet();
		}else {
			closeProgressDialog();
			addStrawsBtn.setEnabled(true);
		}
	};
	
	private void initView(){
		straw_lv = (ListView) findViewById(R.id.straw_lv);
		nobodyLayout = findViewById(R.id.nobody_layout);
		titleLayout = (CommentTitleLayout) findViewById(R.id.layout_title);
		addStrawsBtn = (Button) findViewById(R.id.add_straw_btn);
		existLayout = findViewById(R.id.existLayout);
	}
	
	private void addListener(){
		addStrawsBtn.setOnClickListener(this);
		straw_lv.setOnItemClickListener(itemClick);
		titleLayout.getRightTextView().setVisibility(View.VISIBLE);
		titleLayout.getRightTextView().setText("保存");
		titleLayout.getRightTextView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked uids are joined with a trailing comma, which is trimmed later. For
				// example, uids 12 and 34 give "12,34," of length 6, and substring(0, 5) sends
				// "12,34".
				StringBuilder uids = new StringBuilder();
				for (MyFriendsBaseInfo baseInfo : datas) {
					if(baseInfo.isChecked()){
						uids.append(baseInfo.getUid()).append(",");
					}
				}
				// With nothing checked, a flag-only request under DEL_STRAW clears the guardians,
				// and no progress dialog is shown.
				if(uids.length() <= 0){
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("flag", "1");
					method.setStraw(params, DEL_STRAW, TAG, MyStrawActivity.this);
				}else {
					showProgressDialog("", "");
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("linkman", uids.length() == 0 ? "" : uids.substring(0, uids.length() - 1));
					method.setStraw(params, SET_STRAW, TAG, MyStrawActivity.this);
				}

			}
		});
	}
	
	private void initData(){
		adapter = new LinkmanAdapter(this, datas, R.layout.care_me_view, latLng);
		straw_lv.setAdapter(adapter);
		adapter.setUpdateAvListener(this);
		titleLayout.getLeftText().setText("开启安全监护");
	}
	
	private void reqNet(){
		showProgressDialog(getString(R.string.str_tip), getString(R.string.str_get_the_data));
		method.getStraw(GET_LINKMAN_LIST, TAG, MyStrawActivity.this);
	}
	
	@Override
	public void onDataChanged(int what, BaseBean data) {
		// Every reply closes the dialog and re-enables the add button, whichever request it
		// answers.
		closeProgressDialog();
		addStrawsBtn.setEnabled(true);
		switch (what) {
		case GET_LINKMAN_LIST:
			// Any non-null reply is used whatever its code. A null reply leaves the list and the
			// layouts as they were.
			if(data != null){
				FriendsBaseInfos baseInfos = (FriendsBaseInfos) data.getResult();
				if(baseInfos != null && baseInfos.size() > 0){
					existLayout.setVisibility(View.VISIBLE);
					nobodyLayout.setVisibility(View.GONE);
				}else {
					existLayout.setVisibility(View.GONE);
					nobodyLayout.setVisibility(View.VISIBLE);
				}
				// 重新加载时先清空旧列表，避免重复
				datas.clear();
				if (baseInfos != null) {
					for (MyFriendsBaseInfo myFriendsBaseInfo : baseInfos) {
						// An is_hunter of 0 starts the row unchecked and any other value starts it
						// checked, so the current guardians show as selected.
						myFriendsBaseInfo.setChecked(myFriendsBaseInfo.getIs_hunter() == 0 ? false : true);
						datas.add(myFriendsBaseInfo);
					}
				}
				adapter.notifyDataSetChanged();
			}
			break;
		case GET_AVATAR:
			adapter.notifyDataSetChanged();
			break;
		case SET_STRAW:
		case DEL_STRAW:
			// Success is reported and the screen finishes only when the server accepts the request.
			if(data != null && data.getCode() == 1){
				OtherUtilities.showToastText("你的监护人设置成功");
				setResult(RESULT_OK);
				MyStrawActivity.this.finish();
			}else {
				OtherUtilities.showToastText("设置失败");
			}
			break;
		case GET_INFO:
			if(data != null && data.getCode() ==1){
				// Each friend in the reply is copied into a PersonalBaseInfo, with its server
				// avatar and profile versions, and stored through the shared PersonalManager. The
				// list is then redrawn.
				FriendsBaseInfos infos = (FriendsBaseInfos) data.getResult();
				for (MyFriendsBaseInfo myFriendsBaseInfo : infos) {
					PersonalManager personalManager = PersonalManager.getInstance();
					PersonalBaseInfo personalInfo = new PersonalBaseInfo();
					personalInfo.uid = myFriendsBaseInfo.getUid();
					personalInfo.userName = myFriendsBaseInfo.getName();
					personalInfo.mobile = myFriendsBaseInfo.getMobile();
					PersonalVersion version = new PersonalVersion();
					version.serverAvatarVersion = myFriendsBaseInfo.getPav();
					version.serverProfileVersion = myFriendsBaseInfo.getPiv();
					personalInfo.versionObj = version;
					personalManager.insertSinglePersonalInfo(personalInfo);
				}
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void processResult(Message msg) {
	}
	
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Print.d(TAG, "pos>>>" + position);
			if (datas == null)
				return;
			// The tap flips the bean's check, updates the row's CheckBox at once, then redraws.
			// position indexes datas directly because the adapter is built on that list.
			if (datas.get(position).isChecked()) {
				datas.get(position).setChecked(false);
			} else {
				datas.get(position).setChecked(true);
			}
			CheckBox cb = (CheckBox) view.findViewById(R.id.select_cb);
			cb.setChecked(datas.get(position).isChecked());
			adapter.notifyDataSetChanged();
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Every request here is sent with TAG, so this one key covers all of them.
		method.cancelRequest(TAG);
	}

	@Override
	public void onClick(View v) {
		// Opens a progress dialog for any click; it is closed by the next onDataChanged, or on
		// return from the add screen when no reload follows.
		showProgressDialog(getString(R.string.str_tip), "");
		switch (v.getId()) {
		case R.id.add_straw_btn:
			// Disabling the button blocks a second launch until onDataChanged or onActivityResult
			// re-enables it.
			addStrawsBtn.setEnabled(false);
			startActivityForResult(new Intent(this, AddStrawActivity.class), 200);
			break;
		default:
			break;
		}
	}

	@Override
	public void download(long uid) {
		// The same uid-and-flag map is sent to both the info request, which replies as GET_INFO,
		// and the avatar download, which replies as GET_AVATAR.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid + "");
		params.put("flag", "1");
		method.getFriendsBaseInfo(params, GET_INFO, TAG, MyStrawActivity.this);
		method.fileDown(params, uid, GET_AVATAR, TAG, this);
	}

	@Override
	public void updateInfo(long uid) {
		// Profile-only refresh. It sends the same info request as download, without the avatar
		// download.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid + "");
		params.put("flag", "1");
		method.getFriendsBaseInfo(params, GET_INFO, TAG, MyStrawActivity.this);
	}
}
