/*
 * Lists scenes fetched from the server page by page, with pull-down refresh and pull-up load-more.
 * onCreate reads the type extra, wires views and listeners, sets the title, then sends the first
 * request, and the type is also sent as the request flag. Responses arrive in onDataChanged under
 * the SCENE code: a refresh clears the list first, a load appends, and scenes already held are
 * skipped. Tapping a row opens that scene's status screen, and adapter click callbacks open a chat
 * screen chosen by user id.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.actionActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter.SceneAdapter;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.SceneBean;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.SceneList;
import com.zaldavia.yixin.mergency.center.android.ui.listener.MyClickListener;
import com.zaldavia.yixin.mergency.center.android.ui.talk.mms.MsgFriendActivity;
import com.zaldavia.yixin.mergency.center.android.ui.talk.mms.MsgListActivity;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.ui.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SOSListActiviity extends BaseActivity implements SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener, MyClickListener {
	private static final String TAG = SOSListActiviity.class.getSimpleName();

	private CommentTitleLayout titleLayout;
	private ListView listView;
	private SceneAdapter adapter;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Backing list handed to the adapter; it is changed in place and notifyDataSetChanged makes
	 * the changes visible.
	 */
	private List<SceneBean> sosBeans = new ArrayList<SceneBean>();
	/**
	 * 1-based page number sent with each request.
	 */
	private int page = 1;
	/**
	 * True when the pending request came from a pull-down refresh, telling onDataChanged to clear
	 * the list before adding.
	 */
	private boolean isPullDown = false;
	/**
	 * Value of the type extra; 3 and 2 select titles, and it is sent as the flag parameter.
	 */
	private int type;

	/**
	 * Request code sent with the scene request and matched in onDataChanged.
	 */
	private static final int SCENE = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sos_list_activity);
		// Order matters: type must be read before initData picks a title and reqNet sends it, and
		// the adapter must exist before any response arrives.
		getType();
		initView();
		andListener();
		initData();
		reqNet();
	}

	private void getType() {
		try {
			// Yields 0 when the extra is missing; any exception is swallowed, leaving type at 0.
			type = (int) getIntent().getIntExtra("type", 0);
		} catch (Exception e) {

		}

	}

	private void initView() {
		titleLayout = (CommentTitleLayout) findViewById(R.id.layout_title);
		listView = (ListView) findViewById(R.id.screne_lv);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
	}

	private void andListener() {
		refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		refreshLayout.setLoadNoFull(false);
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setOnRefreshListener(this);
		listView.setOnItemClickListener(itemClick);
		adapter = new SceneAdapter(this, sosBeans, R.layout.scene_list);
		listView.setAdapter(adapter);
		adapter.setMyClick(this);
	}

	private void initData() {
		// Only types 3 and 2 change the title; any other value keeps the layout's default text.
		if (type == 3) {
			titleLayout.getLeftText().setText("历史现场");
		} else if (type == 2) {
			titleLayout.getLeftText().setText("我的现场");
		}
	}

	private void reqNet() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Both values go as strings, e.g. type 3 on page 2 sends flag "3" and page "2".
		params.put("flag", type + "");
		params.put("page", page + "");
		// This activity is passed as the listener, and the response is handled in onDataChanged
		// under SCENE.
		method.getSceneInfo(params, SCENE, TAG, this);
	}

	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes sosBeans directly, the same list the adapter shows.
			SceneBean bean = sosBeans.get(position);
			startActivity(new Intent(SOSListActiviity.this, SceneStatusActivity.class).putExtra("scene", bean));
		}
	};

	@Override
	public void onDataChanged(int what, BaseBean data) {
		// Both spinners stop on every response, including failures, before the result is checked.
		refreshLayout.setRefreshing(false);
		refreshLayout.setLoading(false);
		switch (what) {
			case SCENE:
				// Code 1 marks success; with null data or any other code the list is left
				// unchanged.
				if (data != null && data.getCode() == 1) {//获取到数据
					SceneList list = (SceneList) data.getResult();
					// A refresh replaces the list, while a load-more keeps existing items and
					// appends.
					if (isPullDown) {
						sosBeans.clear();
					}
					for (SceneBean sceneBean : list) {
						// contains relies on SceneBean equality, so scenes repeated across
						// overlapping pages are added once.
						if (!sosBeans.contains(sceneBean)) {
							// Each new scene is tagged 3 for type 3 and 4 for every other type.
							if (type == 3) {
								sceneBean.setPage(3);
							} else {
								sceneBean.setPage(4);
							}
							sosBeans.add(sceneBean);
						}
					}
					adapter.notifyDataSetChanged();
				}
				break;
		}
	}

	@Override
	public void processResult(Message msg) {

	}

	@Override
	public void onRefresh() {
		// A refresh always restarts from page 1, and the list is cleared when its response
		// arrives.
		isPullDown = true;
		page = 1;
		reqNet();
	}

	@Override
	public void onLoad() {
		isPullDown = false;
		// The next page is derived from the count held, ten items per page: 25 scenes give 25/10+1
		// = 3.
		page = sosBeans.size() / 10 + 1;
		reqNet();
	}

	@Override
	public void click(Object... o) {
		// o[0] is the sender uid as a Long; arguments of any other type are ignored.
		if (o[0] instanceof Long) {
			long msgUid = (Long) o[0];
			long myUid = YiXin.config.getLong("key.last.login.uid", 0L);
			// The logged-in uid (0 when none is saved) opens the friend message screen; any other
			// uid opens the message list with gid set to that uid and isGroup false.
			if (myUid == msgUid) {
				startActivity(new Intent(SOSListActiviity.this, MsgFriendActivity.class));
			} else {
				startActivity(new Intent(SOSListActiviity.this, MsgListActivity.class).putExtra("gid", msgUid + "").putExtra("isGroup", false));
			}
		}
	}
}
