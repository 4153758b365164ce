/*
 * Loads the user's contact list from the server, caches each entry's profile version locally,
 * sorts the list by pinyin and shows it in a ListView with a side index bar. The flow runs
 * initData or onRefresh, then getMyStraw, then onDataChanged(MY_FRIEND), then sortDatas on a
 * worker thread, then the handler, then setAdapter. The shared datas list backs the adapter, the
 * click handlers and the sort. A title layout is inflated twice, once for the empty view and once
 * as the list header, and both copies show the unread red dot. Long-pressing a row offers blocking
 * or deleting, and the server reply comes back to onDataChanged under the request code that was
 * sent.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.db.dao.PersonalDao;
import com.zaldavia.yixin.mergency.center.android.db.dao.PushMessageManagerDao;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalVersion;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseFragment;
import com.zaldavia.yixin.mergency.center.android.ui.base.CustomListDialog;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter.MyStrawAdapter;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.FriendsBaseInfos;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.MyFriendsBaseInfo;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment.AddStrawActivity;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment.NewFriendActivity;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment.OrderActivity;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment.StrawDialogActivity;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommWebViewActivity;
import com.zaldavia.yixin.mergency.center.android.ui.widget.NewSideBar;
import com.zaldavia.yixin.mergency.center.android.ui.widget.RedCircleView;
import com.zaldavia.yixin.mergency.center.android.ui.widget.SwipeRefreshLayout;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;
import com.zaldavia.yixin.mergency.center.android.utility.PingYinUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import com.zaldavia.yixin.mergency.center.android.manager.message.PersonalUiMessage;

public class StrawFragment extends BaseFragment implements View.OnClickListener,
 SwipeRefreshLayout.OnRefreshListener {
	
	public static final String TAG = "com.zaldavia.yixin.mergency.center.android.ui.fragment.StrawFragment";
	/**
	 * Request codes for avatar downloads; onDataChanged matches them to redraw the new-contact
	 * icon or the list rows.
	 */
	private static final int GET_NEW_FRIEND_AVATAR = 400;
	public static final int GET_AVATAR = 300;
	/**
	 * Set in onCreateView, so initData only builds the adapter and fetches once the views exist.
	 */
	private boolean isPrepared = false;
	private final int MY_FRIEND = 1;
	private final int DEL_FRIEND = 2;
	private final int ADD_BLACK = 3;
	/**
	 * Sent by the sort thread; the handler ignores msg.what and always rebinds the adapter.
	 */
	private final int SORT_DATAS = 100;

	public ListView myListView;
	protected MyStrawAdapter contactAdapter;
	/**
	 * The single list that the adapter, the row click handlers and the pinyin sort all read and
	 * change in place.
	 */
	private FriendsBaseInfos datas = new FriendsBaseInfos();
	/**
	 * Holds the row chosen in the long-press dialog, so afterDel can remove it once the server
	 * confirms the block or delete.
	 */
	private MyFriendsBaseInfo delContactBean;
	public NewSideBar indexbar;

	private LinearLayout llNoFriends;
	private FrameLayout flLv;
	private RelativeLayout rlNewFriend2;
	private TextView btnOrder2;
	private Button btnAddStraw;
	private RelativeLayout rlDaoCaoDuo2;
	private RedCircleView myRedCircleView2;

	private RelativeLayout rlNewFriend;
	private TextView btnOrder;
	private TextView tvNumber;
	private RelativeLayout rlDaoCaoDuo;
	private ImageView newFriendIcon;
	private ImageView newFriendIcon2;
	private TextView tvNumber2;
	private SwipeRefreshLayout swipe;
	private PushMessageManagerDao msgDao = null;
	private long newUid;
	private PersonalManager mPersonManager = null;

	
	/**
	 * Created with the fragment, so handleMessage runs on that thread; it rebuilds the adapter
	 * after the worker sort and closes the progress dialog that sortDatas opened.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setAdapter(datas);
			closeProgressDialog();
		}

	};
	/**
	 * Contact count from the last successful load; it stays -1 until then, so afterDel does not
	 * decrement it before a load.
	 */
	private int num = -1;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_straw, null);
		isPrepared = true;
		initView(view);
		initListener();
		mPersonManager = PersonalManager.getInstance();
		return view;
	}




	/**
	 * The first time the fragment becomes visible it loads the list; isFisrtReq keeps later
	 * show/hide cycles from reloading.
	 */
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if (isFisrtReq) {
				initData();
				isFisrtReq = false;
			}
		}
	}

	public void onResume() {
		super.onResume();
		// One-shot reload flag in the "myLoaction" store; it is cleared before reloading so one
		// set triggers one reload, and onDataChanged clears it too.
		boolean isRefresh = YiXin.config.getBoolean("key.doc.first.isrefresh.id", false, "myLoaction");
		if (isRefresh) {
			YiXin.config.put("key.doc.first.isrefresh.id", false, "myLoaction");
		}
		if (isRefresh) {
			initData();
		}
		mPersonManager = PersonalManager.getInstance();
		mPersonManager.bindUiHandler(mUiHandler);
		showTip();

	}

	private void initView(View view) {
		msgDao = new PushMessageManagerDao();
		// The same title layout is used in the empty view and as the list header
		View myView = LayoutInflater.from(getActivity()).inflate(
				R.layout.straw_fragment_title_layout, null);
		View myView2 = LayoutInflater.from(getActivity()).inflate(
				R.layout.straw_fragment_title_layout, null);
		llNoFriends = (LinearLayout) view.findViewById(R.id.ll_no_friends);
		flLv = (FrameLayout) view.findViewById(R.id.fl_lv);
		myListView = (ListView) view.findViewById(R.id.contacts_list);
		indexbar = (NewSideBar) view.findViewById(R.id.indexbar);
		rlNewFriend = (RelativeLayout) myView.findViewById(R.id.rl_new_friend);
		btnOrder = (TextView) myView.findViewById(R.id.btn_order);
		tvNumber = (TextView) myView.findViewById(R.id.tv_number);
		myRedCircleView = (RedCircleView) myView
				.findViewById(R.id.my_redcircleView);
		newFriendIcon = (ImageView) myView.findViewById(R.id.new_friend);
		rlDaoCaoDuo = (RelativeLayout) myView.findViewById(R.id.rl_dao_cao_duo);
		btnOrder = (TextView) myView.findViewById(R.id.btn_order);
		

		// Second copy of the header views; it becomes the ListView header, while the first copy
		// sits in the empty-list container.
		myRedCircleView2 = (RedCircleView) myView2
				.findViewById(R.id.my_redcircleView);
		rlNewFriend2 = (RelativeLayout) myView2
				.findViewById(R.id.rl_new_friend);
		btnOrder2 = (TextView) myView2.findViewById(R.id.btn_order);
		tvNumber2 = (TextView) myView2.findViewById(R.id.tv_number);
		newFriendIcon2 = (ImageView) myView2.findViewById(R.id.new_friend);
		rlDaoCaoDuo2 = (RelativeLayout) myView2
				.findViewById(R.id.rl_dao_cao_duo);

		swipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
		swipe.setMode(SwipeRefreshLayout.Mode.BOTH);
		swipe.setLoadNoFull(true);
		swipe.setOnRefreshListener(StrawFragment.this);
		btnAddStraw = (Button) view.findViewById(R.id.btn_add_straw);

		// Converts a 4dp dot radius to pixels; for example density 2.0 gives 8px and density 1.5
		// gives 6px.
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		float density = metric.density;
		myRedCircleView.setRadius((int) (4 * density));
		myRedCircleView2.setRadius((int) (4 * density));

		// Index 0 puts the header above the empty-list content.
		llNoFriends.addView(myView, 0);
		// The header takes list position 0, so the row listeners read datas at position - 1.
		myListView.addHeaderView(myView2);
		indexbar.setListView(myListView);

	}

	/**
	 * Resets the count label and the red dot, shows the current (possibly stale) list, then
	 * requests a fresh one behind a progress dialog.
	 */
	private void initData() {
		llNoFriends.setVisibility(View.GONE);
		tvNumber.setText("我的稻友：0人");
		showTip();
		if (isPrepared) {
			setAdapter(datas);
			showProgressDialog(getString(R.string.str_tip),
					getString(R.string.str_get_the_data));
			getMyStraw();
		}
	}

	private void initListener() {
		btnOrder.setOnClickListener(this);

		btnAddStraw.setOnClickListener(this);
		rlDaoCaoDuo.setOnClickListener(this);
		rlNewFriend2.setOnClickListener(this);
		btnOrder2.setOnClickListener(this);
		rlNewFriend.setOnClickListener(this);
		rlDaoCaoDuo2.setOnClickListener(this);


		// Position 0 is the header and returns false so it is not consumed; a long-press at
		// position 3 opens the dialog for datas.get(2).
		myListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (datas != null && datas.size() > 0) {
					if (position > 0) {
						MyFriendsBaseInfo contact = datas.get(position - 1);
						showDialog(contact);
						return true;
					}
					return false;
				}
				return true;
			}
		});
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (datas != null && datas.size() > 0) {
					if (position > 0) {
						MyFriendsBaseInfo userInfo = datas.get(position - 1);
						// A tapped contact opens StrawDialogActivity with its uid as the "uid"
						// extra.
						if (userInfo != null
								&& !TextUtils.isEmpty("" + userInfo.getUid())) {
							Intent intent = new Intent();
							intent.putExtra("uid", userInfo.getUid());
							intent.setClass(getActivity(),
									StrawDialogActivity.class);
							getActivity().startActivity(intent);
						}
					}
				}
			}
		});
	}


	/**
	 * The reply arrives in onDataChanged; the request code 1 equals MY_FRIEND, the case that
	 * handles it.
	 */
	private void getMyStraw() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("flag", "2");
		method.getFriendsBaseInfo(params, 1, TAG, this);
	}

	/**
	 * Fired by the swipe layout for both pull directions (Mode.BOTH) and called by processResult
	 * after a contact is added.
	 */
	@Override
	public void onRefresh() {
		showProgressDialog(getString(R.string.str_tip),
				getString(R.string.str_get_the_data));
		getMyStraw();
	};

	/**
	 * Same string as TAG; processResult broadcasts it when a contact is added and on an SOS
	 * message.
	 */
	private final String DAOCAODUO_BROADCAST_ACTION = "com.zaldavia.yixin.mergency.center.android.ui.fragment.StrawFragment";

	public void processResult(Message msg) {
		final Intent mIntent = new Intent(DAOCAODUO_BROADCAST_ACTION);
		switch (msg.what) {
		case PersonalUiMessage.ADD_FIREND_INFO:
			showTip();
			onRefresh();
			getActivity().sendBroadcast(mIntent);
			break;
		case PersonalUiMessage.DELETE_FIREND_INFO:
			// The message object is expected to be a Long uid; on a match only the adapter is
			// redrawn, and no row is removed here.
			final long uid = (Long) msg.obj;
			for (int i = 0; i < datas.size(); i++) {
				if (uid == datas.get(i).getUid()) {
					contactAdapter.notifyDataSetChanged();
					break;
				}
			}
			break;
		case PersonalUiMessage.SOS_INFO:
			getActivity().sendBroadcast(mIntent);
			break;
		default:
			break;
		}

	}

	/**
	 * Requests an avatar only when OtherUtilities.isDownFile says one is needed for this uid and
	 * version; the version is cast to int, and the reply is matched under GET_AVATAR.
	 */
	public void downFile(long uid, long pav) {

		if (OtherUtilities.isDownFile(uid, pav)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", uid + "");
			params.put("flag", "1");
			method.fileDown2(params, uid, GET_AVATAR, (int) pav, TAG,
					StrawFragment.this);
		}
	}

	/**
	 * Same check with version fixed at 1, for the icon of the newest contact request; the reply is
	 * handled under GET_NEW_FRIEND_AVATAR.
	 */
	public void downFileNewFriend(long uid) {

		if (OtherUtilities.isDownFile(uid, 1l)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", uid + "");
			params.put("flag", "1");
			method.fileDown(params, uid, GET_NEW_FRIEND_AVATAR, TAG,
					StrawFragment.this);
		}
	}

	/**
	 * Sorts the given list in place on a new thread, skipping lists of 0 or 1 entries, then posts
	 * SORT_DATAS so the adapter is rebuilt on the handler's thread.
	 */
	public void sortDatas(final List<MyFriendsBaseInfo> contacts) {
		showProgressDialog(getString(R.string.str_tip),
				getString(R.string.str_get_the_data));
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (contacts != null && contacts.size() > 1) {
					Collections.sort(contacts, new PinyinSort());
				}
				handler.sendEmptyMessage(SORT_DATAS);
			}
		});
		thread.start();
	}

	/**
	 * Builds a new adapter over datas on every call and gives it to the index bar, so the side
	 * letters follow the current rows.
	 */
	public void setAdapter(List<MyFriendsBaseInfo> contacts) {
		contactAdapter = new MyStrawAdapter(getActivity(), datas,
				R.layout.listview_item_my_straw, this);
		indexbar.setAdater(contactAdapter);
		contactAdapter.setContacts(contacts);
		myListView.setAdapter(contactAdapter);
		contactAdapter.notifyDataSetChanged();

	}

	/**
	 * Both header copies share view ids, so each case serves the header in the empty view and the
	 * one in the list.
	 */
	@Override
	public void onClick(View v) {

		Intent myIntent = new Intent();
		switch (v.getId()) {
		case R.id.btn_add_straw:
			myIntent.setClass(getActivity(), AddStrawActivity.class);
			startActivity(myIntent);
			break;
		case R.id.rl_new_friend:
			// Updates the stored "CAF" push messages of the current account (uid 0 if none is
			// saved) to status "1"; showTip counts status "0" rows of that type, so this affects
			// the red dot when the fragment resumes.
			msgDao.queryUpdate(String.valueOf(YiXin.config.getLong(
					"key.account.uid", 0)), "1",
					"CAF");
			myIntent.setClass(getActivity(), NewFriendActivity.class);
			startActivity(myIntent);
			break;
		case R.id.rl_dao_cao_duo:

			myIntent.putExtra(CommWebViewActivity.SEC_LEVEL_DOMAIN,
					"http://web.example/firstaid/innerweb/packageGoods/receive.php?ss=");
			myIntent.setClass(getActivity(), CommWebViewActivity.class);
			startActivity(myIntent);
			break;
		case R.id.btn_order:
			myIntent.setClass(getActivity(), OrderActivity.class);
			startActivity(myIntent);
			break;
		default:
			break;

		}
	}

	private void deleteFriend(long uid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid + "");
		method.delFriend(params, DEL_FRIEND, TAG, StrawFragment.this);
	}

	/**
	 * Item 0 blocks and item 1 deletes; both save the contact in delContactBean and show a
	 * progress dialog, which onDataChanged closes.
	 */
	private void showDialog(final MyFriendsBaseInfo contact) {

		CustomListDialog.Builder builder = new CustomListDialog.Builder(
				getActivity());
		builder.setTitle("提示");
		builder.setPositiveBntVisibility(View.VISIBLE);
		String[] items = { "加入黑名单", "删除稻友" };
		builder.setItems(items, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					delContactBean = contact;
					addBlack(contact.getUid());
					showProgressDialog(getString(R.string.str_tip),
							getString(R.string.str_get_the_data));
					break;
				case 1:
					showProgressDialog(getString(R.string.str_tip),
							getString(R.string.str_get_the_data));
					delContactBean = contact;
					deleteFriend(contact.getUid());
					break;
				default:
					break;

				}
			}
		});
		builder.create().show();

	}

	/**
	 * Flag "0" is sent to changeMyFriendState; the reply is handled under ADD_BLACK and on success
	 * calls afterDel just like a delete.
	 */
	private void addBlack(long uid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid + "");
		params.put("flag", "0");
		method.changeMyFriendState(params, ADD_BLACK, TAG, StrawFragment.this);
	}

	private RedCircleView myRedCircleView = null;
	/**
	 * True until the first onHiddenChanged(false), which then loads the list.
	 */
	private boolean isFisrtReq = true;

	/**
	 * Counts unread (status "0") "CAF" messages for the current account; any count above zero
	 * shows the dot and new-contact icon on both header copies, otherwise both are hidden.
	 */
	private void showTip() {
		String unReadStatus = "0";
		int unRead = msgDao.queryUnReadCount(String.valueOf(YiXin.config
				.getLong("key.account.uid", 0)), unReadStatus,
				"CAF");
		if (unRead > 0) {
			myRedCircleView.setIsShowOnText(true);
			myRedCircleView.paintCircle();
			myRedCircleView2.setIsShowOnText(true);
			myRedCircleView2.paintCircle();
			newFriendIcon.setVisibility(View.VISIBLE);
			newFriendIcon2.setVisibility(View.VISIBLE);
			showNewFriendAvatar();
		} else {
			myRedCircleView.removeCircle();
			myRedCircleView2.removeCircle();
			newFriendIcon.setVisibility(View.GONE);
			newFriendIcon2.setVisibility(View.GONE);
		}
	}

	private void showNewFriendAvatar() {
		// The sender uid is read from config, and 0 means none is stored, so no avatar is shown or
		// fetched.
		newUid = YiXin.config.getLong("sender_uerid", 0);
		if (newUid != 0) {

			// Shows the cached thumbnail at once; if a download follows, GET_NEW_FRIEND_AVATAR
			// redraws it from the cache.
			showAvatarFromDB(newUid);

			if (OtherUtilities.isDownFile(newUid, 1)) {
				downFileNewFriend(newUid);
			}
		}
	}

	/**
	 * Falls back to the default header icon when no bytes are cached or BitmapFactory cannot
	 * decode them.
	 */
	private void showAvatarFromDB(long newUid) {

		byte[] bytes = PersonalManager.getInstance().getThumbAvatar(newUid);
		Bitmap bitmap;
		if (bytes != null) {
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if (bitmap == null) {
				newFriendIcon.setImageResource(R.mipmap.def_header_icon);
				newFriendIcon2.setImageResource(R.mipmap.def_header_icon);
			} else {
				newFriendIcon.setImageBitmap(bitmap);
				newFriendIcon2.setImageBitmap(bitmap);
			}
		} else {
			newFriendIcon.setImageResource(R.mipmap.def_header_icon);
			newFriendIcon2.setImageResource(R.mipmap.def_header_icon);
		}

	}

	/**
	 * With num 3 a confirmed delete sets the label to 2; when num reaches 0 the empty layout
	 * replaces the list; the row is removed by equals.
	 */
	private void afterDel() {
		if (delContactBean != null) {
			if (num > 0) {
				num--;
				tvNumber2.setText("我的稻友：" + num + "人");
			}
			if (num == 0) {
				llNoFriends.setVisibility(View.VISIBLE);
				flLv.setVisibility(View.GONE);
			}
			datas.remove(delContactBean);
			contactAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Converts both names to pinyin, upper-cases them in the default locale and compares the
	 * strings, so pinyin "an" sorts before pinyin "bo".
	 */
	public class PinyinSort implements Comparator<MyFriendsBaseInfo> {

		@Override
		public int compare(MyFriendsBaseInfo lhs, MyFriendsBaseInfo rhs) {
			String name1 = PingYinUtil.getPingYin(lhs.getName()).toUpperCase(
					Locale.getDefault());
			String name2 = PingYinUtil.getPingYin(rhs.getName()).toUpperCase(
					Locale.getDefault());
			return name1.compareTo(name2);
		}

	};

	/**
	 * Dispatches server replies by the request code sent with each call.
	 */
	@Override
	public void onDataChanged(int what, BaseBean data) {
		switch (what) {
		case MY_FRIEND:
			// Stops both swipe indicators whatever the result, so neither stays spinning after a
			// failure.
			swipe.setRefreshing(false);
			swipe.setLoading(false);
			PersonalDao dao = new PersonalDao();
			// A code of 1 is treated as success; anything else, or a null reply, only closes the
			// progress dialog.
			if (data != null && data.getCode() == 1) {
				FriendsBaseInfos infos = (FriendsBaseInfos) data.getResult();
				num = infos.size();
				if (num == 0) {
					llNoFriends.setVisibility(View.VISIBLE);
					flLv.setVisibility(View.GONE);
				} else {
					llNoFriends.setVisibility(View.GONE);
					flLv.setVisibility(View.VISIBLE);
					// Clears the old rows before refilling; contains skips entries equal to ones
					// already added, so duplicates from the server appear once.
					if (datas != null && datas.size() > 0) {
						datas.clear();
					}
					for (MyFriendsBaseInfo myFriendsBaseInfo : infos) {
						if (!datas.contains(myFriendsBaseInfo)) {
							datas.add(myFriendsBaseInfo);
						}
						// Keeps a local PersonalBaseInfo per contact with the server profile
						// version from getPiv; a new record is inserted if none exists, otherwise
						// the existing one is updated.
						PersonalBaseInfo mPersonalInfo = dao
								.getPersonalInfo(myFriendsBaseInfo.getUid());
						if (null == mPersonalInfo) {
							PersonalBaseInfo obj = new PersonalBaseInfo();
							PersonalVersion verObj = new PersonalVersion();
							verObj.serverProfileVersion = myFriendsBaseInfo
									.getPiv();
							obj.uid = myFriendsBaseInfo.getUid();
							obj.mobile = myFriendsBaseInfo.getMobile();
							obj.versionObj = verObj;
							dao.insertPersonalBaseInfo(obj);
						} else {
							PersonalBaseInfo baseInfo = new PersonalBaseInfo();
							baseInfo.uid = myFriendsBaseInfo.getUid();
							baseInfo.mobile = myFriendsBaseInfo.getMobile();
							PersonalVersion versionObj = new PersonalVersion();
							versionObj.serverProfileVersion = myFriendsBaseInfo
									.getPiv();
							baseInfo.versionObj = versionObj;

							dao.updatePersonalInfo(baseInfo);
						}
					}
				}
				tvNumber2.setText("我的稻友：" + num + "人");
				// The progress dialog stays open here; the handler closes it after the sort
				// finishes and the adapter is rebuilt.
				sortDatas(datas);
			} else {
				closeProgressDialog();
			}
			YiXin.config.put("key.doc.first.isrefresh.id", false, "myLoaction");
			break;
		case DEL_FRIEND:
			closeProgressDialog();
			if (data != null && data.getCode() == 1) {
				afterDel();

			} else {
				OtherUtilities.showToastText("删除好友失败");
			}
			break;
		case ADD_BLACK:
			closeProgressDialog();
			if (data != null && data.getCode() == 1) {
				afterDel();

			} else {
				OtherUtilities.showToastText("添加黑名单失败");
			}
			break;
		case GET_AVATAR:
			// An avatar has arrived, so visible rows redraw and can pick it up.
			contactAdapter.notifyDataSetChanged();
			break;
		case GET_NEW_FRIEND_AVATAR:
			showAvatarFromDB(newUid);
			break;
		default:
			break;
		}

	}
}
