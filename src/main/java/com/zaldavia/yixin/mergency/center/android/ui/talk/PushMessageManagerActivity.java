/*
 * Shows the signed-in account's stored push messages of one type (SOM, FAH or RSC), chosen by the
 * launching intent's "type" extra, and marks that type as read on open. Rows come from
 * PushMessageManagerDao, are copied into the list the adapter shares, and are sorted by
 * PushMessageSortClass. Tapping a row opens a map route or a comment screen. FAH guardianship
 * requests can be accepted or refused over the network, and both that reply and the UI messages
 * from PersonalManager make the list reload from the database. A title-bar action deletes every
 * message of the current type on a background task.
 */
package com.zaldavia.yixin.mergency.center.android.ui.talk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.db.dao.PushMessageManagerDao;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.entity.LinkManInfo;
import com.zaldavia.yixin.mergency.center.android.entity.PushMessageManagerInfo;
import com.zaldavia.yixin.mergency.center.android.entity.PushMessageSortClass;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.base.CustomDialog;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.actionActivity.CommentActivity;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.MonitoringBean;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.preventing.RouteActivity;
import com.zaldavia.yixin.mergency.center.android.ui.talk.TextViewOnClick.DialOnClick;
import com.zaldavia.yixin.mergency.center.android.ui.talk.TextViewOnClick.MapOnClick;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CircleQuickContactBadge;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.utility.DateTimeUtils;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import com.zaldavia.yixin.mergency.center.android.manager.message.PersonalUiMessage;

/**
 * PUSH消息管理Activity
 * 
 */
public class PushMessageManagerActivity extends BaseActivity {
	/**
	 * Request tag sent with every network call made here.
	 */
	private String Tag = "com.zaldavia.yixin.mergency.center.android.ui.talk.PushMessageManagerActivity";
	/**
	 * Request code for avatar downloads; a reply with this code only redraws the rows so newly
	 * stored thumbnails appear.
	 */
	public static final int GET_AVATAR = 14;// 头像
	private CommentTitleLayout titelLayout = null;
	private ListView guardianshipMsgListview = null;
	private SOSPushMessageManagerAdapter sosMessageManagerAdapter = null;
	/**
	 * Staging list that getAllSOSData appends query results to before copying them into
	 * listSOSAllItem.
	 */
	private List<PushMessageManagerInfo> listSOSItem = null;
	/**
	 * The same list object the adapter reads, so every clear or add here must be followed by
	 * notifyDataSetChanged to keep the ListView in step.
	 */
	private List<PushMessageManagerInfo> listSOSAllItem = null;
	/**
	 * Uids of the loaded rows, in load order before sorting, handed to updateLinkMan after a
	 * guardianship reply.
	 */
	private List<String> listSOSUid = null; // 存放需要修改数据库LikeMan状态的uid
	private PushMessageManagerDao msgDao = null;
	/**
	 * Status written by queryUpdate for all messages of the shown type when the screen opens.
	 */
	private String updatePushMsgStatus = "1";
	private PersonalManager myManager = null;
	/**
	 * Request code for setLinkMan calls, matched by the setLinkMan case in onDataChanged.
	 */
	private final int setLinkMan = 0; // 设置监护人
	private final int claenMsg = 2;
	private String type = null;
	/**
	 * Request code constant with no sender or handler in the shown code.
	 */
	private final int confirmFriendTag = 7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with the application-wide activity list.
		YiXinApp.getInstance().addActivity(this);
		setContentView(R.layout.push_message_manager_activity);
		initView();
		initData();
		initListener();
	}

	/**
	 * 初始化view事件
	 */
	private void initView() {
		titelLayout = (CommentTitleLayout) findViewById(R.id.titlelayout);
		guardianshipMsgListview = (ListView) findViewById(R.id.guardianship_msg_listview);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		titelLayout.getLeftText().setText("消息");
		titelLayout.getMsgTv().setVisibility(View.VISIBLE);
		titelLayout.getMsgTv().setTextColor(getResources().getColor(R.color.white));
		titelLayout.getMsgTv().setText("清除");
		titelLayout.getMsgTv().setTextSize(15);
		msgDao = new PushMessageManagerDao();
		listSOSItem = new ArrayList<PushMessageManagerInfo>();
		listSOSAllItem = new ArrayList<PushMessageManagerInfo>();
		// The adapter gets listSOSAllItem by reference, so later loads only need to refill that
		// list.
		sosMessageManagerAdapter = new SOSPushMessageManagerAdapter(this, listSOSAllItem);
		guardianshipMsgListview.setAdapter(sosMessageManagerAdapter);
		type = getIntent().getStringExtra("type");
		// A missing or empty type closes the screen; any other unknown value leaves an empty list
		// with nothing marked read.
		if (TextUtils.isEmpty(type)) {
			finish();
		} else if ("SOM".equals(type)) {
			getAllSOSData(type);
			// Loads first, then marks this account's SOM messages as read; the uid comes from
			// config, with 0 when no account is stored.
			msgDao.queryUpdate(String.valueOf(YiXin.config.getLong("key.account.uid", 0)), updatePushMsgStatus, "SOM");
		} else if ("FAH".equals(type)) {
			getAllSOSData(type);
			msgDao.queryUpdate(String.valueOf(YiXin.config.getLong("key.account.uid", 0)), updatePushMsgStatus, "FAH");
		} else if ("RSC".equals(type)) {
			getAllSOSData(type);
			msgDao.queryUpdate(String.valueOf(YiXin.config.getLong("key.account.uid", 0)), updatePushMsgStatus, "RSC");
		}
	}

	/**
	 * 初始化监听事件
	 */
	private void initListener() {

		titelLayout.getMsgTv().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteRecords();
			}
		});
		guardianshipMsgListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The click position indexes listSOSAllItem directly, because that list is the
				// adapter's backing list.
				PushMessageManagerInfo info = listSOSAllItem.get(arg2);
				if (info != null) {
					// RSC rows open CommentActivity with the rsid, mcid and uid of the message;
					// every other type goes through goMap, which may do nothing.
					if ("RSC".equals(info.getType())) {
						Intent myIntent = new Intent();
						myIntent.putExtra("rsid", info.getRsid());
						myIntent.putExtra("mcid", info.getMcid());
						myIntent.putExtra("uid", info.getUid());
						myIntent.setClass(PushMessageManagerActivity.this, CommentActivity.class);
						startActivity(myIntent);
					} else {
						goMap(info);
					}
				}
			}
		});
	}

	public void goMap(PushMessageManagerInfo info) {
		// Only SOM messages and FAH alerts with ft "5" or "6" carry a location worth routing to;
		// any other row is ignored.
		if ("SOM".equals(info.getType()) || "5".equals(info.getFt()) || "6".equals(info.getFt())) {
			MonitoringBean bean = new MonitoringBean();
			bean.setMobile(info.getMoblie());
			bean.setName(info.getUserName());
			bean.setAddresstime(String.valueOf(info.getTime()));
			bean.setUser_id(info.getUid());
			// The GPS list is built longitude first, then latitude.
			List<Double> gps = new ArrayList<Double>();
			gps.add(info.getLongitude());
			gps.add(info.getLatitude());
			bean.setGps(gps);
			// SOM opens the route with show false; the two alert kinds open it with show true.
			if ("SOM".equals(info.getType())) {
				bean.setShow(false);
			} else {
				bean.setShow(true);
			}
			startActivity(new Intent().setClass(this, RouteActivity.class).putExtra("bean", bean));
		}
	}

	/**
	 * 删除记录
	 */
	private void deleteRecords() {
		// Asks for confirmation first; only the positive button starts the deletion, and cancel
		// does nothing further.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.str_tip);
		builder.setMessage("确定要清空记录？");
		builder.setPositiveButton(R.string.str_bnt_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cleanWarning();
			}
		});
		builder.setNegativeButton(R.string.str_bnt_cancel, null);
		builder.create().show();
	}

	/**
	 * 清除消息记录
	 */
	private void cleanWarning() {
		// The progress dialog opened here is closed in DeteleData.onPostExecute.
		showProgressDialog(getString(R.string.str_tip), getString(R.string.str_get_the_data));
		new DeteleData().execute();
	}

	/**
	 * 重写onResume()方法
	 */
	@Override
	protected void onResume() {
		super.onResume();
		myManager = PersonalManager.getInstance();
		// Rebinds the UI handler on every resume, so push updates go to this screen's handler
		// while it is in front.
		myManager.bindUiHandler(mUiHandler);
	}

	/**
	 * 从数据中获取全部数据
	 */
	private void getAllSOSData(String type) {
		// Starts a fresh uid list each load. Callers must clear listSOSItem beforehand, because
		// results are appended to it without clearing.
		listSOSUid = new ArrayList<String>();
		listSOSUid.clear();
		listSOSAllItem.clear();
		List<PushMessageManagerInfo> listSOSData = null;
		List<PushMessageManagerInfo> listFAHData = null;
		List<PushMessageManagerInfo> listRSCData = null;
		// At most one of the three query lists is filled, chosen by type. The others stay null and
		// are skipped by the null and size checks below.
		if ("SOM".equals(type))
			listSOSData = msgDao.queryAllListData("SOM", String.valueOf(YiXin.config.getLong("key.account.uid", 0)));
			
		else if ("FAH".equals(type))
			listFAHData = msgDao.queryAllListData("FAH", String.valueOf(YiXin.config.getLong("key.account.uid", 0)));
		else if ("RSC".equals(type))
			listRSCData = msgDao.queryAllListData("RSC", String.valueOf(YiXin.config.getLong("key.account.uid", 0)));
		
		if (listSOSData != null && listSOSData.size() > 0) {
			for (PushMessageManagerInfo item : listSOSData) {
				listSOSItem.add(item);
			}
		}
		if (listFAHData != null && listFAHData.size() > 0) {
			for (PushMessageManagerInfo item : listFAHData) {
				listSOSItem.add(item);
			}
		}
		if (listRSCData != null && listRSCData.size() > 0) {
			for (PushMessageManagerInfo item : listRSCData) {
				listSOSItem.add(item);
			}
		}
		// Copies the staged rows into the adapter's list and records each uid as a string, e.g.
		// uid 42 becomes "42".
		if (listSOSItem != null && listSOSItem.size() > 0) {
			for (PushMessageManagerInfo item : listSOSItem) {
				listSOSAllItem.add(item);
				listSOSUid.add(item.getUid() + "");
			}
		}
		// 排序
		PushMessageSortClass sort = new PushMessageSortClass();
		// Sorts only the displayed list; listSOSUid keeps the unsorted load order.
		Collections.sort(listSOSAllItem, sort);
		sosMessageManagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Click listener bound to one message; it reacts only to the rl_layout view and then routes
	 * through goMap.
	 */
	public class ItemOnclick implements View.OnClickListener {
		private PushMessageManagerInfo info;

		public ItemOnclick(PushMessageManagerInfo info) {
			this.info = info;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.rl_layout:
				if (info != null) {
					goMap(info);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Deletes the current type's messages for this account off the UI thread, then updates the
	 * list on the UI thread.
	 */
	private class DeteleData extends AsyncTask<Integer, Integer, Boolean> {

		boolean relust = false;

		protected Boolean doInBackground(Integer... params) {
			// Deletes using the current type field, so only the category on screen is removed.
			relust = msgDao.deletePushMsg(String.valueOf(YiXin.config.getLong("key.account.uid", 0)), type);
			return relust;
		}

		protected void onPostExecute(Boolean i) {
			super.onPostExecute(i);
			closeProgressDialog();
			// On success all three lists are emptied and the ListView redrawn. On failure the rows
			// stay and only a failure toast is shown.
			if (i) {
				listSOSItem.clear();
				listSOSAllItem.clear();
				listSOSUid.clear();
				sosMessageManagerAdapter.notifyDataSetChanged();
				OtherUtilities.showToastText("清除消息成功!");
			} else {
				OtherUtilities.showToastText("清除消息失败!");
			}
		}
	}

	/**
	 * 设置监护人
	 */
	private void setLinkMan(PushMessageManagerInfo infos, String flag) {
		// Without a network connection the tap is dropped silently and no progress dialog is
		// shown.
		if (OtherUtilities.isNetworkAvaliable()) {
			showProgressDialog(getString(R.string.str_tip), getString(R.string.str_get_the_data));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ss", YiXin.config.getString("key.account.session", null));
			params.put("uid", infos.getUid() + "");
			// flag is "1" when the yes button accepts guardianship and "0" when the no button
			// refuses it.
			params.put("flag", flag);
			method.setLinkMan(params, setLinkMan, Tag, this);
		}
	}

	/**
	 * 下载用户头像
	 */
	private void downFile(long uid, int pav) {
		// Requests the avatar only when OtherUtilities.isDownFile approves this uid and pav pair,
		// and tags the request with GET_AVATAR.
		if (OtherUtilities.isDownFile(uid, pav)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", uid + "");
			params.put("flag", "1");
			method.fileDown(params, uid, GET_AVATAR, Tag, this);
		}
	}

	private void downAvatar(long uid, int pav) {
		downFile(uid, pav);
	}

	@Override
	public void onDataChanged(int what, BaseBean data) {
		// Every reply closes the progress dialog first, including a null or unrecognised one.
		closeProgressDialog();
		switch (what) {
		case setLinkMan:// 设置监护人
			if (data != null) {
				// Code 1 means success. Any other code shows the server's message and leaves the
				// list unchanged.
				if (data.getCode() == 1) {
					LinkManInfo linkInfo = (LinkManInfo) data.getResult();
					// Stores the accepted ("1") or refused ("0") state against the loaded uids for
					// FAH, then reloads so the row shows the new state text instead of buttons.
					if ("1".equals(linkInfo.getFlag())) {
						msgDao.updateLinkMan(listSOSUid, linkInfo.getFlag(), "FAH", linkInfo.getUid());
						OtherUtilities.showToastText("你已接受了监护！");
					} else if ("0".equals(linkInfo.getFlag())) {
						msgDao.updateLinkMan(listSOSUid, linkInfo.getFlag(), "FAH", linkInfo.getUid());
						OtherUtilities.showToastText("你已拒绝被监护！");
					}
					// These lists are cleared before reloading because getAllSOSData appends to
					// listSOSItem.
					listSOSItem.clear();
					listSOSAllItem.clear();
					sosMessageManagerAdapter.notifyDataSetChanged();
					getAllSOSData(type);
				} else {
					OtherUtilities.showToastText(data.getMsg());
				}
			}
			break;
		case claenMsg:
			if (data != null && data.getCode() == 1) {
				listSOSItem.clear();
				listSOSAllItem.clear();
				listSOSUid.clear();
				sosMessageManagerAdapter.notifyDataSetChanged();
			}
			break;
		case PushMessageManagerActivity.GET_AVATAR:
			sosMessageManagerAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void processResult(Message msg) {
		// Both push notifications trigger the same full reload of the current type from the
		// database.
		switch (msg.what) {
		case PersonalUiMessage.SOS_INFO:
			listSOSItem.clear();
			listSOSAllItem.clear();
			sosMessageManagerAdapter.notifyDataSetChanged();
			getAllSOSData(type);
			break;
		case PersonalUiMessage.PUSH_MSG_RSC:
		    listSOSItem.clear();
			listSOSAllItem.clear();
			sosMessageManagerAdapter.notifyDataSetChanged();
			getAllSOSData(type);
		    break;
		}
	}

	/**
	 * 推送消息适配器
	 */
	private class SOSPushMessageManagerAdapter extends BaseAdapter {
		private List<PushMessageManagerInfo> listData = null;
		private Activity myContext = null;

		/**
		 * Keeps the caller's list by reference rather than copying it.
		 */
		public SOSPushMessageManagerAdapter(PushMessageManagerActivity context, List<PushMessageManagerInfo> listItem) {
			listData = listItem;
			myContext = context;
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// View holder pattern: a new row is inflated only when no recycled view is offered.
			// Its holder is kept in the view's tag.
			FAHModel model = null;
			final PushMessageManagerInfo info = listData.get(position);
			if (convertView == null) {
				model = new FAHModel();
				convertView = LayoutInflater.from(myContext).inflate(R.layout.push_message_manager_item, null);
				model.msgTitle = (TextView) convertView.findViewById(R.id.msg_title);
				model.msgTime = (TextView) convertView.findViewById(R.id.msg_time);
				model.msgDesc = (TextView) convertView.findViewById(R.id.msg_desc);
				model.yesButton = (Button) convertView.findViewById(R.id.yes_button);
				model.noButton = (Button) convertView.findViewById(R.id.no_button);
				model.stateTv = (TextView) convertView.findViewById(R.id.state_tv);
				model.circleImageView = (CircleQuickContactBadge) convertView.findViewById(R.id.user_photo);
				// The buttons and state text start hidden only on inflation, so each type branch
				// below resets their visibility, since a recycled row keeps the last row's
				// settings.
				model.yesButton.setVisibility(View.GONE);
				model.noButton.setVisibility(View.GONE);
				model.stateTv.setVisibility(View.GONE);
				convertView.setTag(model);
			} else
				model = (FAHModel) convertView.getTag();
			if (info != null) {
				if (!TextUtils.isEmpty(info.getTitle())) {
					model.msgTitle.setText(info.getTitle());
				}
				
				
				// Shows the cached thumbnail for the sender. A missing byte array or one that
				// cannot be decoded falls back to the default header icon.
				byte[] bytes = PersonalManager.getInstance().getThumbAvatar(info.getUid());				
				if (bytes != null) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					if (bitmap == null) {
						model.circleImageView.setImageResource(R.mipmap.def_header_icon);
					} else {
						model.circleImageView.setImageBitmap(bitmap);
					}
				} else {					
					model.circleImageView.setImageResource(R.mipmap.def_header_icon);					
				}
					
				
				// pav 0 skips the download. Otherwise a download may start, and its GET_AVATAR
				// reply redraws the rows so the decoded thumbnail appears.
				if (info.getPav() != 0) {
					if (OtherUtilities.isDownFile(info.getUid(), info.getPav()))
						downAvatar(info.getUid(), info.getPav());
				}
				if ("FAH".equals(info.getType())) {
					if (!TextUtils.isEmpty(info.getContent())) {
						model.msgDesc.setText(info.getContent());
					}
					// ft "2" is a guardianship request. likeMan "1" shows the agreed text, "2"
					// shows the refused text, and any other value leaves both buttons active.
					if ("2".equals(info.getFt())) {
						model.yesButton.setVisibility(View.VISIBLE);
						model.noButton.setVisibility(View.VISIBLE);
						if ("1".equals(info.getLikeMan())) {
							model.yesButton.setVisibility(View.GONE);
							model.noButton.setVisibility(View.GONE);
							model.stateTv.setVisibility(View.VISIBLE);
							model.stateTv.setText("已同意");
						} else if ("2".equals(info.getLikeMan())) {
							model.yesButton.setVisibility(View.GONE);
							model.noButton.setVisibility(View.GONE);
							model.stateTv.setVisibility(View.VISIBLE);
							model.stateTv.setText("已拒绝");
						} else {
							model.stateTv.setVisibility(View.GONE);
							model.yesButton.setBackgroundResource(R.drawable.yes_button_selector);
							model.noButton.setBackgroundResource(R.drawable.no_button_selector);
							model.yesButton.setEnabled(true);
							model.noButton.setEnabled(true);
						}
						// Listeners are rebound on every bind because the recycled buttons must
						// act on this position's message.
						model.yesButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								setLinkMan(info, "1");
							}
						});
						model.noButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								setLinkMan(info, "0");
							}
						});
					} else {
						model.stateTv.setVisibility(View.GONE);
						model.yesButton.setVisibility(View.GONE);
						model.noButton.setVisibility(View.GONE);
						// Alert text is built as the fixed prefix plus content, then a tappable
						// phone span if a mobile exists, the alert phrase, and the map span. The
						// map span is never null here because info is non-null.
						if ("5".equals(info.getFt())) {
							if (!TextUtils.isEmpty(info.getContent())) {
								model.msgDesc.setText("我的监护目标" + info.getContent());
							} else {
								model.msgDesc.setText("我的监护目标");
							}
							SpannableString[] spannableStrings = generatorMobieAndLookMap(info.getMoblie(), info);
							if (spannableStrings[0] != null) {
								model.msgDesc.append(spannableStrings[0]);
							}
							model.msgDesc.append("长时间未移动！");
							model.msgDesc.append(spannableStrings[1]);
						}
						if ("6".equals(info.getFt())) {
							if (!TextUtils.isEmpty(info.getContent())) {
								model.msgDesc.setText("我的监护目标" + info.getContent());
							} else {
								model.msgDesc.setText("我的监护目标");
							}
							SpannableString[] spannableStrings = generatorMobieAndLookMap(info.getMoblie(), info);
							if (spannableStrings[0] != null) {
								model.msgDesc.append(spannableStrings[0]);
							}
							model.msgDesc.append("走出了电子围栏！");
							model.msgDesc.append(spannableStrings[1]);
						}
						// LinkMovementMethod is needed for the ClickableSpans to receive taps.
						model.msgDesc.setMovementMethod(LinkMovementMethod.getInstance());
					}
				}
				if ("SOM".equals(info.getType())) {
					model.yesButton.setVisibility(View.GONE);
					model.noButton.setVisibility(View.GONE);
					model.stateTv.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(info.getContent())) {
						// An empty mobile falls back to a fixed label, so the dial span always
						// exists and is appended without a null check.
						String mobie = "电话";
						if (!TextUtils.isEmpty(info.getMoblie())) {
							mobie = info.getMoblie();
						}
						SpannableString[] spannableStrings = generatorMobieAndLookMap(mobie, info);
						model.msgDesc.setText(info.getContent());
						model.msgDesc.append(spannableStrings[0]);
						// ft "0", "1" and "2" pick the appeal sentence. Any other ft value gets no
						// sentence between the phone span and the map span.
						if ("0".equals(info.getFt())) {
							model.msgDesc.append("发出了SOS紧急求助，你若方便请立刻取得联络，伸出援手救人救己!");
						} else if ("1".equals(info.getFt())) {
							model.msgDesc.append("向你发出了紧急求助，你是Ta的救命稻草，请立刻取得联络，必要时前往施救!");
						} else if ("2".equals(info.getFt())) {
							model.msgDesc.append("向你发出紧急求救，请立刻取得联系，争分夺秒前往施救!");
						}
						model.msgDesc.append(spannableStrings[1]);
						model.msgDesc.setMovementMethod(LinkMovementMethod.getInstance());
					}
				}
				if ("RSC".equals(info.getType())) {
					model.yesButton.setVisibility(View.GONE);
					model.noButton.setVisibility(View.GONE);
					model.stateTv.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(info.getContent())) {
						model.msgDesc.setText(info.getContent());
					} else {
						// Cleared explicitly so a recycled row does not show the previous
						// message's text.
						model.msgDesc.setText("");
					}
				}
				if (info.getTime() != 0) {
					// Multiplies the stored time by 1000L in long arithmetic before formatting,
					// e.g. 1500 becomes 1500000.
					model.msgTime.setText(DateTimeUtils.getStringDateTime(info.getTime() * 1000L));
				}
			}
			return convertView;
		}
	}

	private SpannableString setDialString(String mobie) {
		// Wraps the number in 【】, and the span covers the brackets too. DialOnClick receives the
		// bracketed string, not the bare number.
		String s = String.format("【%s】", mobie);
		SpannableString spanMobie = new SpannableString(s);
		ClickableSpan clickMobie = new DialOnClick(this, s);
		// INCLUSIVE_EXCLUSIVE lets text inserted at the start join the span but not text added at
		// the end.
		spanMobie.setSpan(clickMobie, 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spanMobie;
	}

	private SpannableString lookAtMap(PushMessageManagerInfo info) {
		String location = getResources().getString(R.string.location_str);
		SpannableString spanLocation = new SpannableString(location);
		// The map span carries the whole message, so a tap can use its location.
		ClickableSpan clickMap = new MapOnClick(location, this, info);
		spanLocation.setSpan(clickMap, 0, location.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spanLocation;
	}

	/**
	 * Returns a two-slot array: slot 0 holds the dial span, or null when mobie is empty, and slot
	 * 1 holds the map span, or null when info is null.
	 */
	private SpannableString[] generatorMobieAndLookMap(String mobie, PushMessageManagerInfo info) {
		SpannableString[] spannableStrings = new SpannableString[2];
		if (!TextUtils.isEmpty(mobie)) {
			spannableStrings[0] = setDialString(mobie);
		}
		if (info != null) {
			spannableStrings[1] = lookAtMap(info);
		}
		return spannableStrings;
	}

	/**
	 * Holder for one row's views, stored in the row's tag by getView.
	 */
	private class FAHModel {
		private Button yesButton = null;
		private Button noButton = null;
		private TextView msgTitle = null;
		private TextView msgTime = null;
		private TextView msgDesc = null;
		private TextView stateTv = null;
		private CircleQuickContactBadge circleImageView = null;
	}
}
