/*
 * Shows a banner carousel of server-supplied images above four shortcut items that each open an
 * activity. onCreateView looks up the views, sets up the pager and indicator, and wires the
 * clicks; onActivityCreated then asks `method.getAD` for banner type "1", and the reply comes back
 * through onDataChanged, which refills the two URL lists and hands them to the adapter.
 * Auto-scrolling runs only between onResume and onPause. Separately, the TalkManager handler is
 * bound so that processResult can react to incoming talk messages with a broadcast.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.manager.TalkManager;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseFragment;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.actionActivity.RescueSceneActi;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter.MyPagerAdapter;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.WelfareBean;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.WelfareBeanList;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommWebViewActivity;
import com.zaldavia.yixin.mergency.center.android.ui.widget.cycleviewpage.AutoScrollViewPager;
import com.zaldavia.yixin.mergency.center.android.ui.widget.cycleviewpage.CirclePageIndicator;
import com.zaldavia.yixin.mergency.center.android.utility.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.zaldavia.yixin.mergency.center.android.manager.message.TalkUiMessage;

/**
 * 行动专辑页面
 * 
 */
public class ActionFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Serves two roles: it is the tag sent with the banner request, and it is the action of the
	 * Intent broadcast in processResult.
	 */
	public static final String TAG = "com.zaldavia.yixin.mergency.center.android.ui.fragment.ActionFragment";

	private AutoScrollViewPager viewPager;
	private CirclePageIndicator indicator;
	private TextView item1;
	private TextView item2;
	private TextView item3;
	private TextView item4;
	private MyPagerAdapter adapter;
	/**
	 * Banner image URLs are refilled here on each reply, and the list is then handed to the
	 * adapter.
	 */
	private ArrayList<String> paths = new ArrayList<String>(); // 存放ViewPage图片url数据集合
	/**
	 * Kept index-aligned with paths, so the target at position i belongs to the banner image at
	 * position i.
	 */
	private List<String> jumpPaths = new ArrayList<String>();// 响应viewPag点击事件链接url
	/**
	 * Request code passed to getAD; onDataChanged handles only replies carrying this value.
	 */
	private final static int GET_SCENE_LIST = 100;
	private TalkManager myTalkManager;
	private TextView tvPoint = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.action_fragment_view, container, false);
		// initView has to run first, because initData and addListener use the view fields it
		// assigns.
		initView(view);
		initData();
		addListener();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The banner request is sent only here, so banners are fetched again each time the
		// fragment's activity is created.
		reqNet();
	}

	private void initView(View view) {
		viewPager = (AutoScrollViewPager) view.findViewById(R.id.action_vp);
		indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		item1 = (TextView) view.findViewById(R.id.site_item);
		item2 = (TextView) view.findViewById(R.id.scheme_item);
		item3 = (TextView) view.findViewById(R.id.gear_item);
		item4 = (TextView) view.findViewById(R.id.knowledge_item);
		tvPoint = (TextView) view.findViewById(R.id.tv_new_msg);
	}

	private void initData() {
		// The new-message marker starts hidden.
		tvPoint.setVisibility(View.INVISIBLE);
		adapter = new MyPagerAdapter(getActivity());
		viewPager.setAdapter(adapter);
		
		myTalkManager = TalkManager.getInstance();
		// Binds the UI handler here and again in onResume, so talk messages reach processResult
		// once the fragment is visible again.
		myTalkManager.bindUiHandler(mUiHandler);

		indicator.setViewPager(viewPager);
		indicator.setFillColor(getResources().getColor(R.color.main_color));
		indicator.setRadius(3);

		viewPager.setInterval(5000);// 自动滚动间隔
		viewPager.setSlideBorderMode(0);// 边界模式切换
		viewPager.setCycle(true);// 设置循环滚动
		viewPager.setBorderAnimation(true);// 设置最后或者第一个效果
		
		int[] screen = ScreenUtils.getScreenWH(getActivity());
		ViewGroup.LayoutParams videoParams = viewPager.getLayoutParams();
		videoParams.width = screen[0];
		// The banner keeps a 2:1 ratio across the full screen width. For example, a
		// 1080-pixel-wide screen gives a 1080×540 pager.
		videoParams.height = screen[0] / 2;
		viewPager.setLayoutParams(videoParams);
	}

	public void addListener() {
		item1.setOnClickListener(this);
		item2.setOnClickListener(this);
		item3.setOnClickListener(this);
		item4.setOnClickListener(this);
	}

	private void reqNet() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Type "1" picks this page's banner set; CharityFragment asks for type "2".
		params.put("type", "1");
		method.getAD(params, GET_SCENE_LIST, TAG, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		viewPager.startAutoScroll();
		myTalkManager.bindUiHandler(mUiHandler);
		msgPoint();
	}

	@Override
	public void onPause() {
		super.onPause();
		viewPager.stopAutoScroll();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 现场之类
		case R.id.site_item:
			startActivity(new Intent(getActivity(), RescueSceneActi.class));
			break;
		// 自助互救
		case R.id.scheme_item:
			startActivity(new Intent(getActivity(), CommWebViewActivity.class).putExtra(CommWebViewActivity.SEC_LEVEL_DOMAIN, "http://emergency.example/firstaid/innerweb/ergency_action/emergency_action.php?ss="));
			break;

		// 工具箱
		case R.id.gear_item:
			startActivity(new Intent(getActivity(), CommWebViewActivity.class).putExtra(CommWebViewActivity.SEC_LEVEL_DOMAIN, "http://emergency.example/firstaid/innerweb/ergency_action/emergency_equipment.php?ss="));
			break;
		// 小知识
		case R.id.knowledge_item:
			// This is the only item that sets NEED_SS to false, and its URL is a plain page
			// without the "ss=" query that the other two web items end with.
			startActivity(new Intent(getActivity(), CommWebViewActivity.class).putExtra(CommWebViewActivity.SEC_LEVEL_DOMAIN, "http://emergency.example/firstaid/innerweb/firstaid_knowledge/index.html").putExtra(CommWebViewActivity.NEED_SS, false));
			break;

		default:
			break;
		}
	}

	// 判断网络返回来的集合是否存在
	@Override
	public void onDataChanged(int what, BaseBean data) {
		switch (what) {
		case GET_SCENE_LIST:
			if (null != data) {
				WelfareBeanList mWelfareBeanList = (WelfareBeanList) data.getResult();
				// Replies that are null or empty leave the current banners as they are. A single
				// banner hides the indicator, and two or more show it.
				if (null != mWelfareBeanList && mWelfareBeanList.size() > 0) {
					if (1 >= mWelfareBeanList.size()) {
						indicator.setVisibility(View.GONE);
					} else {
						indicator.setVisibility(View.VISIBLE);
					}
					// Both lists are cleared before refilling, so a repeated reply replaces the
					// banners instead of adding to them.
					paths.clear();
					jumpPaths.clear();
					for (WelfareBean bean : mWelfareBeanList) {
						paths.add(bean.getImg_url());
						jumpPaths.add(bean.getTarget_url());
					}
					adapter.setPaths(paths);
					adapter.setJumpPaths(jumpPaths);

				}
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void processResult(Message msg) {
		// The broadcast action is TAG, so only receivers registered for that string get it. It is
		// sent for both message kinds listed below.
		Intent mIntent = new Intent(TAG);
		switch (msg.what) {
		case TalkUiMessage.MSG_RECEIVE_MMS:
		case TalkUiMessage.UPDATE_YIXIN_TABBAR_STATUS:
			getActivity().sendBroadcast(mIntent);
			msgPoint();
			break;
		default:
			break;
		}
	}
	
	private void msgPoint(){
	}

}
