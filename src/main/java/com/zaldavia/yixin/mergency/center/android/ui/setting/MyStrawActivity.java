/*
 * Shows the user's friends as a checklist so some can be marked as emergency contacts. Each
 * onResume calls initData, which reads already-chosen uids from the launching intent, attaches a
 * fresh adapter over the shared datas list and requests the friend list. onDataChanged then
 * refreshes local personal records through PersonalDao, builds Contact rows from the stored
 * records and pre-checks rows whose uid was passed in. Row taps toggle checked positions in the
 * adapter, the title's right-hand text confirms and posts the checked uids, and a successful save
 * sets a result and finishes.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.base.ViewHolder;
import com.zaldavia.yixin.mergency.center.android.db.dao.PersonalDao;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalVersion;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.base.CustomDialog;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.Contact;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.FriendsInfoVersion;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.MyFriendVersion;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment.AddStrawActivity;
import com.zaldavia.yixin.mergency.center.android.ui.setting.adapter.MyStrawLinkManAdatper;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的稻草
 *
 */
public class MyStrawActivity extends BaseActivity implements View.OnClickListener {
	private CommentTitleLayout title;
	private ListView lv;
	/**
	 * Friends already handled in this activity instance; a friend already in this list is skipped,
	 * so its local record is not refreshed or requested again on later reloads.
	 */
	private ArrayList<MyFriendVersion> friendVersions = new ArrayList<MyFriendVersion>();
	/**
	 * Rows backing the adapter; each resume builds a new adapter over this same list, and rows are
	 * only ever appended, never cleared.
	 */
	private ArrayList<Contact> datas = new ArrayList<Contact>();
	private MyStrawLinkManAdatper adatper;
	/**
	 * Positions into datas, copied from the adapter when the title text is tapped and then read by
	 * prepareAddMan.
	 */
	private ArrayList<Integer> checkPosition;
	private final int RESULTCODE = 0;
	private LinearLayout llNotify;
	private Button btnAdd;
	private ArrayList<String> uids;

	private static final String tag = MyStrawActivity.class.getName();
	private static final int MY_FRIEND = 0;
	private static final int GET_AVATAR = 1;
	private static final int ADD_LINK_MAN = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_straw_linkman);
		YiXinApp.getInstance().addActivity(this);
		initView();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	private void initView() {
		title = (CommentTitleLayout) findViewById(R.id.layout_title);
		title.getLeftText().setText("我的稻草");
		title.getMsgTv().setVisibility(View.VISIBLE);
		title.getMsgTv().setTextColor(getResources().getColor(R.color.white));
		title.getMsgTv().setTextSize(15);
		title.getMsgTv().setText("添加");
		lv = (ListView) findViewById(R.id.lv);
		llNotify = (LinearLayout) findViewById(R.id.ll_notify);
		btnAdd = (Button) findViewById(R.id.add_straw);
		TextView tv = (TextView) findViewById(R.id.tv);
		tv.setVisibility(View.VISIBLE);

	}

	/**
	 * 准备数据准备向后台提交
	 */
	private void prepareAddMan() {
		// Joins the uids of the checked rows with commas. Each uid is prefixed by a comma and
		// substring(1) drops the first one, so positions 0 and 2 with uids 11 and 33 give "11,33".
		// The list must not be empty, which the title click handler checks before the dialog can
		// call this.
		StringBuffer sb = new StringBuffer();
		for (Integer position : checkPosition) {
			sb.append("," + datas.get(position).getUid());
		}
		String rs = sb.substring(1, sb.length());
		addLinkMan(rs);
	}

	private void initListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's ViewHolder comes from the view tag, and the new check state is
				// mirrored into the adapter, whose getCheckPosition list is what the title click
				// submits.
				ViewHolder vh = (ViewHolder) view.getTag();
				CheckBox cb = (CheckBox) vh.getView(R.id.checkbox);
				cb.toggle();
				if (cb.isChecked()) {
					adatper.setPosition(position);
				} else {
					adatper.delPostion(position);
				}
			}
		});
		title.getMsgTv().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With checked rows, a confirmation dialog leads to prepareAddMan; otherwise a
				// toast says either that there are no friends to choose from or that none is
				// selected.
				checkPosition = adatper.getCheckPosition();
				if (checkPosition != null && checkPosition.size() > 0) {
					CustomDialog.Builder dialog = new CustomDialog.Builder(
							MyStrawActivity.this);
					dialog.setTitle(R.string.str_tip);
					dialog.setMessage("确认添加到紧急联系人?").setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									prepareAddMan();
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					dialog.create().show();
				} else if (datas == null || datas.size() == 0) {
					OtherUtilities.showToastText("请添加我的稻草");
				} else {
					OtherUtilities.showToastText("请选择");
				}
			}
		});
		btnAdd.setOnClickListener(this);
	}

	/**
	 * 紧急联系人,添加
	 * 
	 */
	private void addLinkMan(String rs) {
		showProgressDialog(getString(R.string.str_tip),
				getString(R.string.str_get_the_data));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("linkman_id", rs);
		params.put("flag", "0");
		method.setRescueCard_linkman(params, ADD_LINK_MAN, tag,
				MyStrawActivity.this);
	}

	private void initData() {
		// Already-chosen uids arrive as a string list under "uids" inside a bundle extra named
		// "id"; without that bundle, uids stays null until the first friend response.
		Bundle b = getIntent().getBundleExtra("id");
		if (b != null) {
			uids = b.getStringArrayList("uids");
		}
		// A new adapter is attached on every resume over the same datas list; the progress dialog
		// opened here is closed in onDataChanged.
		adatper = new MyStrawLinkManAdatper(MyStrawActivity.this, datas,
				R.layout.listview_item_mystraw_linkman);
		lv.setAdapter(adatper);
		showProgressDialog(getString(R.string.str_tip),
				getString(R.string.str_get_the_data));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("flag", "2");
		method.getFriendsVersionInfo(params, MY_FRIEND, tag, this);
	}

	@Override
	public void onDataChanged(int what, BaseBean data) {
		closeProgressDialog();
		switch (what) {
		case MY_FRIEND:
			// The list is built only for code 1 with a non-null result; otherwise the server
			// message is shown if there is one.
			if (data.getCode() == 1 && data.getResult() != null) {

				ArrayList<Long> friendsId = new ArrayList<Long>();
				PersonalDao dao = new PersonalDao();
				FriendsInfoVersion fv = (FriendsInfoVersion) data.getResult();
				if (uids == null) {
					uids = new ArrayList<String>();
				}
				// An empty friend list hides the ListView, shows llNotify instead and returns
				// before notifyDataSetChanged.
				if (fv == null || fv.size() <= 0) {
					lv.setVisibility(View.GONE);
					llNotify.setVisibility(View.VISIBLE);
					return;
				}
				lv.setVisibility(View.VISIBLE);
				llNotify.setVisibility(View.GONE);
				for (MyFriendVersion fvc : fv) {
					friendsId.add(fvc.getUid());
					if (!friendVersions.contains(fvc) && uids != null) {
						friendVersions.add(fvc);
						// With no local record, the profile is requested through YiXin.kit;
						// otherwise only the server profile and avatar versions from getPiv and
						// getPav are written to the record for that uid.
						if (dao.getPersonBaseInfo(fvc.getUid()) == null) {
							YiXin.kit.getPersonalInfo(fvc.getUid());
							fvc.getUid();
						} else {
							PersonalBaseInfo bi = new PersonalBaseInfo();
							bi.uid = fvc.getUid();

							PersonalVersion pv = new PersonalVersion();
							pv.serverProfileVersion = fvc.getPiv();
							pv.serverAvatarVersion = fvc.getPav();

							bi.versionObj = pv;
							dao.updatePersonalInfo(bi);
						}
					}
				}

				// 需要显示的好友信息.
				Map<Long, PersonalBaseInfo> versionsMap = dao
						.getPersonBaseInfos(friendsId);
				// Checked positions are taken from the position of each contact in datas.
				if (versionsMap != null && versionsMap.size() > 0) {
					int i = 0;
					// A friend appears only if its record exists when getPersonBaseInfos runs, and
					// rows are appended in the map's iteration order.
					for (PersonalBaseInfo bean : versionsMap.values()) {
						Contact c = new Contact(bean.uid, bean.userName,
								bean.mobile, bean.versionObj.serverAvatarVersion);
						// contains stops repeated responses from adding the same contact twice, as
						// judged by Contact's equality.
						if (!datas.contains(c)) {
							datas.add(c);
						}
						// 是否已经在紧急联系人;
						if (uids != null && uids.size() > 0
								&& uids.contains("" + bean.uid)) {
							// The row's index in datas serves as its checked position; for
							// example, uid 42 is pre-checked when uids holds the string "42".
							adatper.getCheckPosition().add(Integer.valueOf(datas.indexOf(c)));
						}
						new PersonalDao();
						i++;
					}
				}
				adatper.notifyDataSetChanged();
			} else {
				if (!TextUtils.isEmpty(data.getMsg()))
					OtherUtilities.showToastText(data.getMsg());
			}
			break;
		case GET_AVATAR:
			// Avatar downloads started by downFile report here and only trigger a redraw.
			adatper.notifyDataSetChanged();
			break;
		case ADD_LINK_MAN:
			// Any code other than 1 leaves the screen open and shows no message.
			if (1 == data.getCode()) {
				setResult(RESULTCODE);
				finish();
			}
			break;
		}

	}

	private Object Object(long uid) {
		return null;
	}

	/**
	 * Requests one user's avatar by uid; the result arrives in onDataChanged as GET_AVATAR.
	 */
	public void downFile(long uid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid + "");
		params.put("flag", "1");
		method.fileDown(params, uid, GET_AVATAR, this.tag, this);
	}

	@Override
	public void processResult(Message msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_straw: {
			Intent i = new Intent(this, AddStrawActivity.class);
			startActivity(i);
			break;
		}
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		method.cancelRequest(tag);
	}
}
