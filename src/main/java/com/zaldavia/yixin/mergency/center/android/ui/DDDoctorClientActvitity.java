package com.zaldavia.yixin.mergency.center.android.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseFragmentActivity;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.dddoctorfragment.BaseSolveFragment;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.dddoctorfragment.SolvedFragment;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.dddoctorfragment.UnSolvedFragment;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.manager.message.PersonalUiMessage;

/**
 * "我的咨询": the asker's questions in two tabs, unsolved and solved. A DDM push (70086 from
 * PersonalManager) reloads the tabs, which then mark the question it is about.
 */
public class DDDoctorClientActvitity extends BaseFragmentActivity {

	protected CommentTitleLayout titleLayout;

	protected BaseSolveFragment[] tabs;

	protected String[] tabTitles() {
		return new String[] {"未解决", "已解决"};
	}

	protected BaseSolveFragment[] newTabs() {
		return new BaseSolveFragment[] {new UnSolvedFragment(), new SolvedFragment()};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dd_doctor);
		YiXinApp.getInstance().addActivity(this);
		titleLayout = (CommentTitleLayout) findViewById(R.id.layout_title);
		titleLayout.getLeftText().setText("我的咨询");
		tabs = newTabs();
		final ViewPager pager = (ViewPager) findViewById(R.id.pager);
		final RadioGroup group = (RadioGroup) findViewById(R.id.tabs);
		String[] titles = tabTitles();
		for (int i = 0; i < titles.length; i++) {
			RadioButton tab = new RadioButton(this);
			tab.setId(i + 1);
			tab.setText(titles[i]);
			group.addView(tab, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		group.check(1);
		pager.setOffscreenPageLimit(tabs.length);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return tabs[position];
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				BaseSolveFragment tab = (BaseSolveFragment) super.instantiateItem(container, position);
				tabs[position] = tab;
				return tab;
			}

			@Override
			public int getCount() {
				return tabs.length;
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				group.check(position + 1);
			}
		});
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				pager.setCurrentItem(checkedId - 1);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		PersonalManager.getInstance().bindUiHandler(mUiHandler);
	}

	/** Every tab loads its questions again. */
	protected void reloadTabs() {
		for (BaseSolveFragment tab : tabs) {
			tab.notifyQueryQuestionIds();
		}
	}

	@Override
	public void onDataChanged(int what, BaseBean data) {
	}

	@Override
	public void onDataChanged(int what, Object data) {
	}

	@Override
	public void onErrorHappened(int what, String message) {
	}

	@Override
	public void processResult(Message msg) {
		if (msg.what == PersonalUiMessage.PUSH_MSG_DDM_) {
			reloadTabs();
		}
	}
}
