/*
 * Shows scene posts in three tabs (urgent, near, mine) that share one ListView and one
 * SceneAdapter, with each tab keeping its own list, page counter and pull-down flag. reqNet sends
 * the tab code and page to method.getSceneInfo, and onDataChanged receives the reply under the
 * same code, merging it into that tab's list through resetData. Pull-down refresh and a successful
 * return from PublishActivity reset the tab to page 1 and mark its next reply to replace the list.
 * Load-more asks for the stored page and appends the result. Switching tabs sets currentPage and
 * rebinds the adapter.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.actionActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.manager.TalkManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter.SceneAdapter;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.SceneBean;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.SceneList;
import com.zaldavia.yixin.mergency.center.android.ui.listener.MyClickListener;
import com.zaldavia.yixin.mergency.center.android.ui.talk.mms.MsgFriendActivity;
import com.zaldavia.yixin.mergency.center.android.ui.talk.mms.MsgListActivity;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.ui.widget.SwipeRefreshLayout;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.zaldavia.yixin.mergency.center.android.manager.message.TalkUiMessage;

/**
 * 目击现场
 *
 */
public class RescueSceneActi extends BaseActivity implements MyClickListener, SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
	private static final String TAG = "RescueSceneActi";
	/**
	 * Next page to fetch for each tab; it advances only when a reply holds at least 10 items.
	 */
	private int urgentPage = 1;
	private int nearPage = 1;
	private int minePage = 1;
	/**
	 * When true, the tab's next reply clears its list before merging. onRefresh and
	 * onActivityResult set it, onLoad clears it, and onDataChanged leaves it as it is.
	 */
	private boolean isUrgentPullDown = false;
	private boolean isNearPullDown = false;
	private boolean isMinePullDown = false;
	private static final int PUBLISH = 100;//发布
	private CommentTitleLayout titleLayout;
	private ListView screne_lv;
	private RadioGroup group;
	private SwipeRefreshLayout refreshLayout;

	/**
	 * These codes are sent as the "flag" parameter and come back as the what argument of
	 * onDataChanged.
	 */
	private static final int URGENT = 0;//紧急
	private static final int NEAR = 1;//附近
	public static final int MINE = 2;//我的
	private SceneAdapter adapter;
	private List<SceneBean> urgentBeans = new ArrayList<>();
	private List<SceneBean> nearBeans = new ArrayList<>();
	private List<SceneBean> mineBeans = new ArrayList<>();
	/**
	 * Defaults to 0 (URGENT), which matches the adapter being bound to urgentBeans in initData.
	 */
	private int currentPage;

	private TalkManager mianTalkManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_layout);
		YiXinApp.getInstance().addActivity(this);
		// closeProgressDialog in onDataChanged dismisses this dialog when the first reply arrives.
		showProgressDialog("", "");
		initView();
		initData();
		addListener();
		// The initial load is the urgent tab, page 1.
		reqNet(0, 1);
	}

	private void initView() {
		titleLayout = (CommentTitleLayout) findViewById(R.id.layout_title);
		group = (RadioGroup) findViewById(R.id.radio_group);
		screne_lv = (ListView) findViewById(R.id.screne_lv);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
	}

	private void initData() {
		titleLayout.getLeftText().setText("目击现场");
		titleLayout.getImageButton().setImageResource(R.mipmap.camera);
		titleLayout.getImageButton().setVisibility(View.VISIBLE);
		titleLayout.getImageButton().setOnClickListener(rightClick);
		mianTalkManager = TalkManager.getInstance();
		mianTalkManager.bindUiHandler(mUiHandler);
		// The adapter starts on urgentBeans; request and resetData later swap in another tab's
		// list with setData.
		adapter = new SceneAdapter(this, urgentBeans, R.layout.scene_list);
		screne_lv.setAdapter(adapter);
		adapter.setMyClick(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		mianTalkManager.bindUiHandler(mUiHandler);
		msgPoint();
	}

	private void addListener() {
		group.setOnCheckedChangeListener(checkListener);
		// BOTH enables pull-down, which calls onRefresh, and pull-up, which calls onLoad.
		refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		refreshLayout.setLoadNoFull(false);
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setOnRefreshListener(this);
		screne_lv.setOnItemClickListener(itemClick);
	}

	private void msgPoint() {

	}

	/**
	 * The same value serves as the request flag and as the what code for the reply; page is sent
	 * as a decimal string. Requests are tagged with TAG so onDestroy can cancel them.
	 */
	private void reqNet(int what, int page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("flag", what + "");
		params.put("page", page + "");
		method.getSceneInfo(params, what, TAG, this);
	}

	@Override
	public void onDataChanged(int what, BaseBean data) {
		// Indicators are stopped before the code check, so a null or failed reply (code other than
		// 1) still ends the dialog and the spinners.
		closeProgressDialog();
		refreshLayout.setRefreshing(false);
		refreshLayout.setLoading(false);
		if (data != null && data.getCode() == 1) {
			switch (what) {
				case URGENT:
					SceneList urgentLists = (SceneList) data.getResult();
					if (isUrgentPullDown) {
						urgentBeans.clear();
					}
					// A full page of 10 means more may exist. For example, page 1 returns 10 items
					// and urgentPage becomes 2; if page 2 then returns 4, the counter stays at 2
					// and the "已加载完" toast shows.
					if (urgentLists != null && urgentLists.size() >= 10) {
						urgentPage++;
					} else {
						if (urgentPage > 1) {
							OtherUtilities.showToastText("已加载完！(⊙o⊙)");
						} else {
							if (urgentLists != null && urgentLists.size() > 1 && urgentPage > 1) {
								OtherUtilities.showToastText("暂无数据！");
							}
						}
					}
					resetData(urgentLists, urgentBeans, URGENT + 1);
					break;
				case NEAR:
					SceneList nearLists = (SceneList) data.getResult();
					if (isNearPullDown) {
						nearBeans.clear();
					}
					if (nearLists != null && nearLists.size() >= 10) {
						nearPage++;
					} else {
						if (nearPage > 1) {
							OtherUtilities.showToastText("已加载完！(⊙o⊙)");
						} else {
							if (nearLists != null && nearLists.size() > 1 && nearPage > 1) {
								OtherUtilities.showToastText("暂无数据！");
							}
						}
					}
					resetData(nearLists, nearBeans, MINE);
					break;
				case MINE:
					SceneList mineLists = (SceneList) data.getResult();
					if (isMinePullDown) {
						mineBeans.clear();
					}
					if (mineLists != null && mineLists.size() >= 10) {
						minePage++;
					} else {
						if (minePage > 1) {
							OtherUtilities.showToastText("已加载完！(⊙o⊙)");
						} else {
							if (mineLists != null && mineLists.size() > 1 && minePage > 1) {
								OtherUtilities.showToastText("暂无数据！");
							}
						}
					}
					resetData(mineLists, mineBeans, MINE);
					break;
			}
		}
	}

	private View.OnClickListener rightClick = new View.OnClickListener() {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			startActivityForResult(new Intent(RescueSceneActi.this, PublishActivity.class), PUBLISH);
		}
	};
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item comes from whichever tab list is bound to the adapter at the moment.
			SceneBean data = (SceneBean) adapter.getItem(position);
			startActivity(new Intent(RescueSceneActi.this, SceneStatusActivity.class).putExtra("scene", data));
			// Clears the row's active state after opening the detail screen, and the notify call
			// redraws the row.
			data.setActive_state(0);
			adapter.notifyDataSetChanged();
		}
	};


	private RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// currentPage is set before request so that later replies rebind the adapter only for
			// the tab on screen.
			switch (checkedId) {
				case R.id.urgent_btn:
					currentPage = URGENT;
					request(urgentBeans, URGENT, 1);
					break;
				case R.id.near_btn:
					currentPage = NEAR;
					request(nearBeans, NEAR, 1);
					break;
				case R.id.mine_tv:
					currentPage = MINE;
					request(mineBeans, MINE, 1);
					break;
			}
		}
	};

	/**
	 * Fetches page 1 only when the tab holds fewer than 10 items. A tab with at least one full
	 * page is shown from its cached list without a new request. For example, with 12 near items no
	 * request is sent, while with 5 items page 1 is requested again and resetData skips the ones
	 * already held.
	 */
	private void request(List<SceneBean> beans, int i, int page) {
		if (beans.size() < 10) {
			reqNet(i, page);
		}
		// The dialog is shown only when there is nothing cached to display.
		if (beans.isEmpty()) {
			showProgressDialog("", "");
		}
		adapter.setData(beans);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Appends each returned item that beans does not already contain (compared with contains, so
	 * by SceneBean equality) and stamps it with i through setPage. When lists is null, beans is
	 * left as it is.
	 */
	private void resetData(SceneList lists, List<SceneBean> beans, int i) {
		if (lists != null) {
			for (SceneBean data : lists) {
				if (!beans.contains(data)) {
					data.setPage(i);
					beans.add(data);
				}
			}
		}
		// The adapter is rebound, even when lists is null, only when beans belongs to the visible
		// tab, so the visible tab always shows its own list.
		if (beans == (currentPage == URGENT ? urgentBeans : currentPage == NEAR ? nearBeans : mineBeans)) {
			adapter.setData(beans);
		}
		// Runs for every reply, including replies for tabs that are not on screen.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void processResult(Message msg) {
		switch (msg.what) {
			case TalkUiMessage.MSG_RECEIVE_MMS:
			case TalkUiMessage.UPDATE_YIXIN_TABBAR_STATUS:
				msgPoint();
				break;
		}
	}

	@Override
	public void click(Object... objects) {
		// Only a Long first argument is acted on, and it is treated as a user uid; other argument
		// types are ignored.
		if (objects[0] instanceof Long) {
			long msgUid = (Long) objects[0];
			// Reads the stored account uid, which defaults to 0 when absent.
			long myUid = YiXin.config.getLong("key.account.uid", 0L);
			// A click on one's own uid opens MsgFriendActivity. Any other uid opens a one-to-one
			// MsgListActivity, with the uid passed as the "gid" string.
			if (myUid == msgUid) {
				startActivity(new Intent(RescueSceneActi.this, MsgFriendActivity.class));
			} else {
				startActivity(new Intent(RescueSceneActi.this, MsgListActivity.class).putExtra("gid", msgUid + "").putExtra("isGroup", false));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from PublishActivity triggers anything: the visible tab is
		// reloaded from page 1, as onRefresh does, so the new post can appear.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case PUBLISH:
					if (currentPage == URGENT) {
						isUrgentPullDown = true;
						urgentPage = 1;
						reqNet(URGENT, urgentPage);
					} else if (currentPage == NEAR) {
						isNearPullDown = true;
						nearPage = 1;
						reqNet(NEAR, nearPage);
					} else if (currentPage == MINE) {
						isMinePullDown = true;
						minePage = 1;
						reqNet(MINE, minePage);
					}
					break;
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests still tagged with TAG, so their replies do not reach this destroyed
		// activity.
		method.cancelRequest(TAG);
	}

	@Override
	public void onRefresh() {
		// Restarts the visible tab at page 1 and marks the reply to replace its list.
		switch (currentPage) {
			case URGENT:
				isUrgentPullDown = true;
				urgentPage = 1;
				reqNet(URGENT, urgentPage);
				break;
			case NEAR:
				isNearPullDown = true;
				nearPage = 1;
				reqNet(NEAR, nearPage);
				break;
			case MINE:
				isMinePullDown = true;
				minePage = 1;
				reqNet(MINE, minePage);
				break;
		}
	}

	@Override
	public void onLoad() {
		// The reply is appended because the flag is cleared. The stored page advanced only after a
		// full page, so after a short page the same page is asked for again and resetData drops
		// the duplicates.
		switch (currentPage) {
			case URGENT:
				isUrgentPullDown = false;
				reqNet(URGENT, urgentPage);
				break;
			case NEAR:
				isNearPullDown = false;
				reqNet(NEAR, nearPage);
				break;
			case MINE:
				isMinePullDown = false;
				reqNet(MINE, minePage);
				break;
		}
	}
}
