/*
 * Shows the user's friend list and keeps it in step with a local profile store. onCreate asks the
 * server for friend version info. onDataChanged records friend versions not seen before and, for
 * each one, either fetches the missing profile or updates the stored profile version through
 * PersonalDao. It then builds contactsList from the stored profiles and hands it to sortDatas,
 * which sorts on a background thread and lets the handler push the result into the adapter.
 * Deleting a friend goes from the list's delete button to a confirmation dialog and a server
 * request, and delPosition carries the row to remove until the DEL_FRIEND reply arrives.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.db.dao.PersonalDao;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalVersion;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.base.CustomDialog;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter.ContactAdapterNew;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.ContactBean;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.FriendsInfoVersion;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.MyFriendVersion;
import com.zaldavia.yixin.mergency.center.android.ui.listener.DelButtonClickListener;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.ui.widget.NewSideBar;
import com.zaldavia.yixin.mergency.center.android.ui.widget.QQListView;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;
import com.zaldavia.yixin.mergency.center.android.utility.PingYinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * My Straw
 * yixin
 *
 */
public class MyStrawActivity extends BaseActivity {
	/**
	 * Tags every request sent from this screen, so onDestroy can cancel them together.
	 */
	public static final String TAG = MyStrawActivity.class.getName();
	
	private QQListView lv;
	private  final int MY_FRIEND = 1;
	private ContactAdapterNew adapter;
	private ArrayList<MyFriendVersion> friendVersions = new ArrayList<MyFriendVersion>();
	private ArrayList<ContactBean> contactsList = new ArrayList<ContactBean>();
	private final int FLAG_MY_STRAW=1;
	private final int GET_AVATAR=2;
	private final int DEL_FRIEND=3;
	/**
	 * -1 means no row is waiting for a delete reply, so a DEL_FRIEND success removes nothing.
	 */
	private int delPosition=-1;
	public NewSideBar indexbar;
	
	public int SORT_DATAS = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YiXinApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_straw_my_straw);
		initView();
		initData();
		initListener();
		
	}

	private void initListener() {
		lv.setDelButtonClickListener(new DelButtonClickListener() {
			
			
			@Override
			public void clickHappend(int position) {
				delFriend(position);
			}
		});
		
	}

	private void initView() {
		CommentTitleLayout title = (CommentTitleLayout) findViewById(R.id.layout_title);
		title.setVisibility(View.VISIBLE);
		title.getLeftText().setText("我的稻友");
		indexbar = (NewSideBar) findViewById(R.id.indexbar);
		lv = (QQListView) findViewById(R.id.contacts_list);
		indexbar.setListView(lv);
		lv.setIsRight(false);
	}

	private void initData() {
		showProgressDialog(getString(R.string.str_tip),
                getString(R.string.str_get_the_data));
		adapter = new ContactAdapterNew(this);
		lv.setAdapter(adapter);
		HashMap<String, String> flagParams = new HashMap<String, String>();
		flagParams.put("flag", "2");
		// The reply is handled in onDataChanged under the MY_FRIEND code; the progress dialog
		// shown above is closed there.
		method.getFriendsVersionInfo(flagParams, MY_FRIEND, TAG, this);
		
	}
	
	
	@Override
	public void processResult(Message msg) {

	}

	@Override
	public void onDataChanged(int what, BaseBean data) {
		closeProgressDialog();
		switch (what) {
		case MY_FRIEND:
			ArrayList<Long> friendsId = new ArrayList<Long>();
			// A failed or null reply only closes the progress dialog and leaves the list as it
			// was.
			if (data != null && data.getCode() == 1) {
				//供用户离线显示已有好友列表
				PersonalDao dao=new PersonalDao();
				FriendsInfoVersion infoVersion =(FriendsInfoVersion) data.getResult();
				
				if (infoVersion != null&& infoVersion.size() > 0) {
					for(MyFriendVersion version:infoVersion){
						// Relies on MyFriendVersion equality, so versions already recorded are
						// skipped, and friendsId holds only the uids that are new in this reply.
						if(!friendVersions.contains(version)){
							friendVersions.add(version);
							friendsId.add(version.getUid());
							// A stored profile only gets its server version bumped to the reply's
							// piv value; a missing profile is fetched instead.
							if(dao.getPersonBaseInfo(version.getUid())==null){
								YiXin.kit.getPersonalInfo(version.getUid());
							}else{
								PersonalBaseInfo info=new PersonalBaseInfo();
								info.uid=version.getUid();
								PersonalVersion versionObj= new PersonalVersion();
								versionObj.serverProfileVersion=version.getPiv();
								info.versionObj=versionObj;
								dao.updatePersonalInfo(info);
								
							}
							
						}
					}
					
					//获取离线的数据
					Map<Long, PersonalBaseInfo> versionsMap=dao.getPersonBaseInfos(friendsId);
					// contactsList is replaced only when stored profiles were found for the new
					// uids; otherwise the previous list is sorted and shown again.
					if (versionsMap!=null&&versionsMap.size()>0) {
						contactsList=new ArrayList<ContactBean>();
						for (PersonalBaseInfo bean :versionsMap.values()) {
							ContactBean contact = new ContactBean(bean.uid, bean.userName,
									bean.versionObj.serverAvatarVersion,
									bean.mobile, 1);
							// Skips contacts already in the list, using ContactBean equality.
							if(!contactsList.contains(contact)){
								contactsList.add(contact);
							}
						}
					
					}
					sortDatas(contactsList);
	
				} else {// 没有数据时提示
					OtherUtilities.showToastText("暂无数据");
				}
			}
			break;
		case GET_AVATAR: 
			// Avatar replies from downFile only redraw the rows; the list itself is unchanged.
			adapter.notifyDataSetChanged();
			break;
		case DEL_FRIEND:
			// A null DEL_FRIEND response is treated as a failure.
			if(data!=null&&1==data.getCode()){
				if(delPosition!=-1){
					// The index matches the adapter's rows because the adapter was handed this
					// same list after sorting.
					contactsList.remove(delPosition);
					adapter.notifyDataSetChanged();
				}
			}else{
				OtherUtilities.showToastText("删除失败");
			}
			break;
		}
	}


	public void downFile(long uid, long avatar) {
		// Downloads only when OtherUtilities.isDownFile approves this uid and avatar version.
		if (OtherUtilities.isDownFile(uid, avatar)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", uid + "");
			params.put("flag", "1");
			method.fileDown(params, uid, GET_AVATAR, TAG, this);

		}
	}
	
	
	private void deleteFriend(long uid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid+"");
		params.put("flag", "0");
		method.delFriend(params, DEL_FRIEND, TAG, this);
		
	}
	
	
	public void delFriend(final int position) {
		CustomDialog.Builder dialog = new CustomDialog.Builder(this);
		dialog.setTitle(R.string.str_tip);
		dialog.setMessage("删除稻草，减少一根危机时刻可用的救命稻草。是否删除?").setPositiveButton("删除",
				new android.content.DialogInterface.OnClickListener() {// 设置确定按钮

					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgressDialog(getString(R.string.str_tip),
								getString(R.string.str_get_the_data));
						// The position indexes contactsList, the sorted list the adapter shows.
						deleteFriend(contactsList.get(position).getUid());
						delPosition=position;
										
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
	
	public class PinyinSort implements Comparator<ContactBean> {

		@Override
		public int compare(ContactBean lhs, ContactBean rhs) {
			// Empty names are replaced in place on the bean itself, so the placeholder name is
			// also what the list later displays.
			if (TextUtils.isEmpty(lhs.getName())) {
				lhs.setName("匿名用户");
			}
			if (TextUtils.isEmpty(rhs.getName())) {
				rhs.setName("匿名用户");
			}
			// Names are compared by their upper-cased pinyin, so a name converting to "li" ("LI")
			// sorts before one converting to "zhang" ("ZHANG").
			String name1 = PingYinUtil.getPingYin(lhs.getName()).toUpperCase(
					Locale.getDefault());
			String name2 = PingYinUtil.getPingYin(rhs.getName()).toUpperCase(
					Locale.getDefault());
			return name1.compareTo(name2);
		}
	}
	
	public void sortDatas(final List<ContactBean> contacts) {
		showProgressDialog(getString(R.string.str_tip),
				getString(R.string.str_get_the_data));
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Lists of zero or one entries skip sorting, but the message is still sent so the
				// progress dialog closes and the adapter refreshes.
				if (contacts != null && contacts.size() > 1) {
					Collections.sort(contacts, new PinyinSort());

				}
				// The handler ignores the message's what value and contents; any message triggers
				// the refresh.
				handler.sendEmptyMessage(SORT_DATAS);
			}
		});
		thread.start();
	}
	
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * the adapter and dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			closeProgressDialog();
			// Passes contactsList rather than the sorted argument; they are the same object in the
			// only call, from onDataChanged.
			adapter.setContacts(contactsList);
			adapter.notifyDataSetChanged();
			

		};

	};
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		method.cancelRequest(TAG);
	}
	

}
