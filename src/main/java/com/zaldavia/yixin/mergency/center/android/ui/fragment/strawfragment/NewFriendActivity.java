/*
 * Lists incoming friend-request notices and lets the user delete them or open BlackCarterActivity
 * from the title bar. initData marks the stored push notice for the current account, sets up the
 * title, and calls getData to request the notices. onDataChanged appends the results to mData,
 * which is the same list NewFriendAdapter holds, so a notify is enough to redraw. A long press
 * opens a confirmation dialog that remembers the item in delContactBean and sends a delete request
 * by its info id. When the server reports success, afterDel removes that item. onDestroy cancels
 * every request sent under requestTag.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.db.dao.PushMessageManagerDao;
import com.zaldavia.yixin.mergency.center.android.entity.AddNewFriendInfo;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.base.CustomDialog;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter.NewFriendAdapter;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新的稻友功能
 * 
 * yixin
 * 
 */

public class NewFriendActivity extends BaseActivity {
	private CommentTitleLayout title;
	private ListView mContactsList;
	private String requestTag = NewFriendActivity.class.getName();
	private List<AddNewFriendInfo> mData = null;
	private final int getDataTag = 1;
	private NewFriendAdapter newFriendAdapter = null;
	private TextView tvNotify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YiXinApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_new_friend);
		initView();
		initData();
		initLisener();
	}

	private void initView() {
		title = (CommentTitleLayout) findViewById(R.id.layout_title);
		mContactsList = (ListView) findViewById(R.id.contacts_list);
		mContactsList.setDivider(null);
		tvNotify = (TextView) findViewById(R.id.tv_notify);
	}

	private void initData() {
		// 新的稻草推送时，点击需要将心跳中返回的标识位至为0
		PushMessageManagerDao pushData = new PushMessageManagerDao();
		// The account uid comes from config and falls back to 0 when no account is stored.
		pushData.queryUpdate(
				String.valueOf(YiXin.config.getLong("key.account.uid", 0)), "1", "CAF");
		title.getMsgTv().setVisibility(View.VISIBLE);
		title.getMsgTv().setTextColor(getResources().getColor(R.color.white));
		title.getMsgTv().setTextSize(15);
		title.getMsgTv().setText("黑名单");
		title.getLeftText().setText("新的稻友");
		mData = new ArrayList<AddNewFriendInfo>();
		newFriendAdapter = new NewFriendAdapter(this, mData);
		mContactsList.setAdapter(newFriendAdapter);
		getData();
	}

	private void initLisener() {
		mContactsList
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						AddNewFriendInfo addNewFriendInfo = mData
								.get(position);
						delFriend(addNewFriendInfo);
						// Returning false leaves the long press unconsumed.
						return false;
					}
				});
		title.getMsgTv().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewFriendActivity.this,
						BlackCarterActivity.class));

			}
		});

	}



	public void delFriend(final AddNewFriendInfo contact) {
		CustomDialog.Builder dialog = new CustomDialog.Builder(this);
		dialog.setTitle(R.string.str_tip);
		dialog.setMessage("确认删除该信息?").setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {// 设置确定按钮

					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgressDialog(getString(R.string.str_tip),
								getString(R.string.str_get_the_data));
						// Stored before the request is sent so afterDel knows which entry to drop;
						// only the latest confirmed item is remembered.
						delContactBean  = contact;
						deleteFriend(contact.getInfo_id());
										
					}
				});
		dialog.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.create().show();
	}

	private final int DEL_INFO=2;
	/**
	 * Despite the parameter name, the value sent is the notice's info_id, not a user id.
	 */
	private void deleteFriend(long uid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("info_id", uid+"");
		method.delUserAddFriendsInfo(params, DEL_INFO, requestTag, this);
		
	}
	
	private void getData() {
		// Without a network nothing is requested and no dialog appears, so the list stays empty.
		if (OtherUtilities.isNetworkAvaliable()) {
			showProgressDialog(getString(R.string.str_tip),
					getString(R.string.str_get_the_data));
			HashMap<String, String> params = new HashMap<String, String>();
			// The session is null when none has been stored.
			params.put("ss", YiXin.config.getString("key.account.session", null));
			method.getFriendsTagInfo(params, getDataTag, requestTag, this);
		}

	}

	@Override
	public void processResult(Message msg) {

	}

	@Override
	public void onDataChanged(int what, BaseBean data) {
		closeProgressDialog();
		switch (what) {
		case getDataTag:
			if (data != null && data.getCode() == 1) {
				List<AddNewFriendInfo>  listDatas = (List<AddNewFriendInfo>) data.getResult();
				// An empty or null result shows the empty-state text and a toast instead of the
				// list.
				if (listDatas != null && listDatas.size() > 0) {
					tvNotify.setVisibility(View.GONE);
					for (AddNewFriendInfo info : listDatas) {
						mData.add(info);
					}
					newFriendAdapter.notifyDataSetChanged();
				} else {
					tvNotify.setVisibility(View.VISIBLE);
					OtherUtilities.showToastText("暂无数据");
				}
			} else {
				// A failed reply with no message closes the dialog silently.
				if (data != null && data.getMsg() != null) {
					OtherUtilities.showToastText(data.getMsg());
				}

			}
			break;
		case DEL_INFO:
			if(data != null && 1==data.getCode()){
				afterDel();	
			}else{
				OtherUtilities.showToastText("删除失败");
			}
			break;

		default:
			break;
		}

	}
	// 待删除的条目
	private AddNewFriendInfo delContactBean;
	
	private void afterDel() {
		if(delContactBean != null){
			// Removal uses object equality; if the entry is no longer in mData, nothing changes
			// apart from the redraw.
			mData.remove(delContactBean);
			newFriendAdapter.notifyDataSetChanged();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		method.cancelRequest(requestTag);
	}

}
