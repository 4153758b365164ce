/*
 * Hosts the home screen. onCreate adds the drawer menu and one hidden fragment per tag in TAGS in
 * a single synchronous transaction. onPostCreate then checks the last-used tab's radio button, and
 * the check listener saves that tag and swaps the visible fragment, which is tracked in current.
 * navigate routes notification intents, at creation or through onNewIntent, to the message,
 * question and push-list screens or to the preventing tab. The preventing tab can be rebuilt in
 * place through the BackJump it is given, and every message from the personal and talk managers
 * becomes a broadcast.
 */
package com.zaldavia.yixin.mergency.center.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.manager.TalkManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseFragmentActivity;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.ActionFragment;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.CharityFragment;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.PreventingFragment;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.SOSFragment;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.StrawFragment;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.dddoctorfragment.DetailQuestionActivity;
import com.zaldavia.yixin.mergency.center.android.ui.talk.PushMessageManagerActivity;
import com.zaldavia.yixin.mergency.center.android.ui.talk.mms.MsgListActivity;

/**
 * 主界面: the drawer (MenuLeftFragment) and the five tabs, added hidden and shown one at a time
 * (a tab's first load runs when it is first shown). Notifications open it.
 */
public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

	/** PreventingFragment calls jump() on a child's result 200 and replace() on refresh. */
	public interface BackJump {
		void jump();

		void replace();
	}

	/**
	 * The tags serve both as fragment tags and as the tab buttons' view tags. Index 2 is the
	 * preventing tab, and newTab maps index 0, or any tag it does not know, to SOSFragment.
	 */
	private static final String[] TAGS = { "radio_sky", "radio_straw", "radio_preventing", "radio_charity", "radio_action" };

	private DrawerLayout drawer;
	private MenuLeftFragment menu;
	private RadioGroup tabs;
	/**
	 * The visible fragment: null until the first show, and set back to null when the visible
	 * preventing tab is rebuilt.
	 */
	private Fragment current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		tabs = (RadioGroup) findViewById(R.id.main_tabs);
		menu = (MenuLeftFragment) getSupportFragmentManager().findFragmentById(R.id.left_menu);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// After recreation the framework has already restored the menu, so a new one is added only
		// when none is found.
		if (menu == null) {
			menu = new MenuLeftFragment();
			ft.add(R.id.left_menu, menu);
		}
		for (String tag : TAGS) {
			Fragment old = getSupportFragmentManager().findFragmentByTag(tag);
			// Restored tabs are kept, except the preventing tab: its BackJump was set on the old
			// instance and recreation does not set it again, so a fresh one wired to this activity
			// replaces it.
			if (old != null && !TAGS[2].equals(tag)) {
				continue;
			}
			if (old != null) {
				ft.remove(old);
			}
			Fragment f = newTab(tag);
			ft.add(R.id.main_content, f, tag).hide(f);
		}
		// commitNow makes every tab findable by tag at once, which select and show rely on in
		// onPostCreate.
		ft.commitNow();
		PersonalManager.getInstance().bindMainUiHandler(mUiHandler);
		TalkManager.getInstance().bindMainUiHandler(mUiHandler);
		tabs.setOnCheckedChangeListener(this);
	}

	/** The kept tab is shown, and the starting intent acted on, once the tabs have their views (onStart). */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		String last = YiXin.config.getString("key.last.tab.tag", TAGS[0]);
		// An empty saved value falls back to the SOS tab.
		select(TextUtils.isEmpty(last) ? TAGS[0] : last);
		// Handled after the saved tab is selected, so an electronic.fence intent can override it.
		navigate(getIntent());
	}

	private Fragment newTab(String tag) {
		if (TAGS[1].equals(tag)) {
			return new StrawFragment();
		} else if (TAGS[2].equals(tag)) {
			PreventingFragment preventing = new PreventingFragment();
			preventing.setOnBackJump(new BackJump() {
				public void jump() {
					// Selecting first makes the preventing tab current if its button was not
					// already checked, so replace below also reveals the fresh instance.
					select(TAGS[2]);
					replace();
				}

				public void replace() {
					Fragment old = getSupportFragmentManager().findFragmentByTag(TAGS[2]);
					Fragment fresh = newTab(TAGS[2]);
					// Remove and add happen in one transaction, so the tag never points at two
					// fragments; the fresh one starts hidden.
					getSupportFragmentManager().beginTransaction().remove(old)
							.add(R.id.main_content, fresh, TAGS[2]).hide(fresh).commitNow();
					// If the old instance was visible, current is cleared so show does not try to
					// hide the removed fragment and instead reveals the new one.
					if (current == old) {
						current = null;
						show(TAGS[2]);
					}
				}
			});
			return preventing;
		} else if (TAGS[3].equals(tag)) {
			return new CharityFragment();
		} else if (TAGS[4].equals(tag)) {
			return new ActionFragment();
		}
		return new SOSFragment();
	}

	/** Checks the tab's button; onCheckedChanged then shows the tab. */
	private void select(String tag) {
		((RadioButton) tabs.findViewWithTag(tag)).setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		String tag = (String) group.findViewById(checkedId).getTag();
		// Saved on every change so the next launch reopens this tab.
		YiXin.config.put("key.last.tab.tag", tag);
		show(tag);
	}

	private void show(String tag) {
		Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
		// Showing the tab that is already visible does nothing, so repeated checks cost no
		// transaction.
		if (f == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current != null) {
			ft.hide(current);
		}
		ft.show(f).commitNow();
		current = f;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The drawer's data is refreshed every time the screen returns.
		menu.showData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() pointing at the latest notification.
		setIntent(intent);
		navigate(intent);
	}

	/** The notification intents INotificationManager builds for this screen. */
	private void navigate(Intent intent) {
		String action = intent == null ? null : intent.getAction();
		if ("action.navi.to.msg".equals(action)) {
			startActivity(new Intent(this, MsgListActivity.class)
					.putExtra(MsgListActivity.EXTRA_TALK_ID, intent.getStringExtra("key.navi.talkid")));
		} else if ("ddm_information.key".equals(action)) {
			String ft = intent.getStringExtra("ft");
			// The question id arrives as quid and is passed on as uqid. ft becomes the flag only
			// when it is all digits: "2" gives 2, while null, "" or "2a" give -1.
			startActivity(new Intent(this, DetailQuestionActivity.class).putExtra("uqid", intent.getStringExtra("quid"))
					.putExtra("flag", !TextUtils.isEmpty(ft) && TextUtils.isDigitsOnly(ft) ? Integer.parseInt(ft) : -1));
		} else if ("electronic.fence".equals(action)) {
			select(TAGS[2]);
		} else if ("common_information.key".equals(action)) {
			// Checked in order: the ddm uqid extra wins over the sos fah ft extra, and type SOM is
			// looked at only when neither is present.
			if (intent.hasExtra("action.yixin.mergency.center.ddm.uqid")) {
				startActivity(new Intent(this, PushMessageManagerActivity.class).putExtra("type", "RSC"));
			} else if (intent.hasExtra("action.yixin.mergency.center.sos.fah.ft")) {
				startActivity(new Intent(this, PushMessageManagerActivity.class).putExtra("type", "FAH"));
			} else if ("SOM".equals(intent.getStringExtra("type"))) {
				startActivity(new Intent(this, PushMessageManagerActivity.class).putExtra("type", "SOM"));
			}
		}
	}

	/** Closes the drawer (MenuLeftFragment calls it on every click). */
	public void closeDrawer() {
		drawer.closeDrawer(GravityCompat.START);
	}

	/** The managers' main messages: SOSFragment refreshes its unread dot on this broadcast. */
	@Override
	public void processResult(Message msg) {
		// The message itself is not read; every message becomes the same broadcast.
		sendBroadcast(new Intent("com.zaldavia.yixin.mergency.center.android.ui.MainActivity"));
	}

	@Override
	public void onDataChanged(int what, BaseBean data) {
	}

	@Override
	public void onDataChanged(int what, Object data) {
	}

	@Override
	public void onErrorHappened(int what, String string) {
	}
}
