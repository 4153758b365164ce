/*
 * Runs a banner carousel above three shortcut items that open web pages in CommWebViewActivity.
 * The view setup matches ActionFragment, but the ad request asks for type "2" and uses request
 * code 200. onDataChanged turns the reply into parallel image and target URL lists for the
 * adapter. When the view is destroyed, requests sent under TAG are cancelled, and auto-scrolling
 * runs only while the fragment is resumed.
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
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseFragment;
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

/**
 * 公益行动
 *
 */
public class CharityFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Tags the ad request in reqNet, and the same tag is passed to cancelRequest in onDestroyView,
	 * so the two have to stay equal.
	 */
	private static final String TAG = "CharityFragment";
	
	private AutoScrollViewPager viewPager;
	private CirclePageIndicator indicator;
	private TextView item1;
	private TextView item3;
	private TextView item4;
	private MyPagerAdapter adapter;	
	
	/**
	 * Request code that onDataChanged uses to recognise the banner reply.
	 */
	private final static int GET_ACTION_LIST = 200;
	private ArrayList<String> paths = new ArrayList<String>();		 //存放ViewPage图片url数据集合
    private List<String> jumpPaths = new ArrayList<String>();//响应viewPag点击事件链接url
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.charity_fragment_view, container, false);

		initView(view);
		// Both of these calls depend on fields assigned by initView, so initView must run first.
		// Their order relative to each other does not matter.
		addListener();
		initData();

		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		reqNet();
	}
	
	private void initView(View view) {		
		viewPager = (AutoScrollViewPager) view.findViewById(R.id.action_vp);
		indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		item1 = (TextView) view.findViewById(R.id.public_action_item);
		item3 = (TextView) view.findViewById(R.id.agency_item);
		item4 = (TextView) view.findViewById(R.id.repay_item);
	}
	
	public void addListener() {
		item1.setOnClickListener(this);
		item3.setOnClickListener(this);
		item4.setOnClickListener(this);

	}
	
	private void initData() {
		adapter = new MyPagerAdapter(getActivity());
		viewPager.setAdapter(adapter);
		
		indicator.setViewPager(viewPager);
		indicator.setFillColor(getResources().getColor(R.color.main_color));
		indicator.setRadius(3);
		
		viewPager.setInterval(5000);// 自动滚动间隔
		viewPager.setSlideBorderMode(0);// 边界模式切换
		viewPager.setCycle(true);// 设置循环滚动
		viewPager.setBorderAnimation(true);//设置最后或者第一个效果
		
		// Sets the pager to full screen width and half that height. For example, a 720-pixel-wide
		// screen gives 720×360.
		int[] screen = ScreenUtils.getScreenWH(getActivity());
		ViewGroup.LayoutParams videoParams = viewPager.getLayoutParams();
		videoParams.width = screen[0];
		videoParams.height = screen[0] / 2;
		viewPager.setLayoutParams(videoParams);
		
	}
	
	private void reqNet() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Type "2" selects this page's banner set, not ActionFragment's type "1".
		params.put("type", "2");
		method.getAD(params, GET_ACTION_LIST, TAG, this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Auto-scrolling starts here and stops in onPause, so the pager does not advance while the
		// fragment is paused.
		viewPager.startAutoScroll();
	}

	@Override
	public void onPause() {		
		super.onPause();
		viewPager.stopAutoScroll();
	}
	
	@Override
	public void onClick(View v) {
		// There is no default branch, so a click from any other view does nothing.
		switch(v.getId()) {
		//救助返还
		case R.id.repay_item:
			startActivity(new Intent(getActivity(),CommWebViewActivity.class).putExtra(CommWebViewActivity.SEC_LEVEL_DOMAIN,"http://emergency.example/firstaid/innerweb/kind/kind.php?ss="));
		break;
		//公益活动
		case R.id.public_action_item:
			startActivity(new Intent(getActivity(),CommWebViewActivity.class).putExtra(CommWebViewActivity.SEC_LEVEL_DOMAIN,"http://emergency.example/firstaid/innerweb/activity/public_list.php?ss="));
			break;
		//机构活动
		case R.id.agency_item:
			startActivity(new Intent(getActivity(),CommWebViewActivity.class).putExtra(CommWebViewActivity.SEC_LEVEL_DOMAIN,"http://emergency.example/firstaid/innerweb/cooperation/cooperation.php?ss="));
			break;
		}
	}
	
	@Override
	public void onDataChanged(int what, BaseBean data) {
		switch(what) {
		case GET_ACTION_LIST:
			// A null reply leaves the current banners untouched.
			if (null == data) {
				break;
			}
			WelfareBeanList mWelfareBeanList = (WelfareBeanList) data.getResult();
			if (null != mWelfareBeanList && mWelfareBeanList.size() > 0) {
				// This test runs only when the list is non-empty, so this branch means exactly one
				// banner, and the indicator is hidden in that case.
				if (1 >= mWelfareBeanList.size()) {
					indicator.setVisibility(View.GONE);
				} else {
					indicator.setVisibility(View.VISIBLE);
				}
				// Clearing both lists first keeps them index-aligned and stops banners from piling
				// up over repeated replies.
				paths.clear();
				jumpPaths.clear();
				for (WelfareBean bean : mWelfareBeanList) {
					paths.add(bean.getImg_url());
					jumpPaths.add(bean.getTarget_url());
				}
				adapter.setPaths(paths);
				adapter.setJumpPaths(jumpPaths);
				
			}
			
			break;
		}
	}

	@Override
	public void processResult(Message msg) {

	}
	
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels requests sent under TAG, the same tag reqNet uses, when the view is torn down.
		method.cancelRequest(TAG);
	}

}
