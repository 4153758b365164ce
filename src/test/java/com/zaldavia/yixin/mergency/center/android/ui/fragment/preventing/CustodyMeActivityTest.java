/*
 * Adds a guardian, removes him, and switches tabs on the guardians screen. The first tab's label
 * embeds the guardian count, so textIs turns it into a polling condition that each step waits on.
 * The title action starts MyStrawActivity; the friend ticked and saved there finishes it with OK,
 * and that result is fed back so the screen reloads. A confirmed long press removes the guardian,
 * and the second tab moves the pager and hides the title action.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.preventing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class CustodyMeActivityTest {

    /**
     * The tab's text is read on every poll because the screen rewrites it after each load, so the
     * count inside the parentheses tracks the server.
     */
    private static Callable<Boolean> textIs(final RadioButton tab, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(tab.getText().toString());
            }
        };
    }

    @Test
    public void picksAFriendAsGuardianRemovesHimWithALongPressAndSwitchesTabs() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        TestBackend.friendsLoggedIn(host, "13900000711", "13900000712", new String[1]);

        CustodyMeActivity custody = Robolectric.buildActivity(CustodyMeActivity.class).setup().get();
        RadioButton mine = (RadioButton) custody.findViewById(R.id.rb_please_custody);
        assertTrue(host.waitFor(textIs(mine, "我请的监护人（0）"), 5000));

        // 请人监护我 → the friend list; tick the friend and save
        custody.findViewById(R.id.title_msg_tv).performClick();
        Intent picker = TestBackend.nextStarted(host, custody);
        final MyStrawActivity pick = Robolectric.buildActivity(MyStrawActivity.class, picker).setup().get();
        final ListView friends = (ListView) pick.findViewById(R.id.straw_lv);
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return friends.getAdapter().getCount() == 1;
            }
        }, 5000));
        // An item click ticks the friend; tv_right then saves the choice and finishes the picker
        // once the request completes.
        friends.performItemClick(friends.getAdapter().getView(0, null, friends), 0, 0);
        pick.findViewById(R.id.tv_right).performClick();
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pick.isFinishing();
            }
        }, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The null data is enough; the screen reloads from the server on an OK result, so the
        // count rises to 1.
        shadowOf(custody).receiveResult(picker, Activity.RESULT_OK, null);
        assertTrue(host.waitFor(textIs(mine, "我请的监护人（1）"), 5000));

        // a long press on the guardian, confirmed, removes him
        ListView guardians = (ListView) custody.findViewById(R.id.lv);
        assertEquals("吴二", ((android.widget.TextView) guardians.getAdapter().getView(0, null, guardians)
                .findViewById(R.id.name_tv)).getText().toString());
        // The long-click listener is called directly with a null view; it must rely on the
        // position alone and show the confirm dialog.
        guardians.getOnItemLongClickListener().onItemLongClick(guardians, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(host.waitFor(textIs(mine, "我请的监护人（0）"), 5000));

        // the second tab: the people asking to guard me, without the title action
        ((RadioButton) custody.findViewById(R.id.rb_custody)).setChecked(true);
        // Checking the second radio button moves the pager to page 1 and hides the title action
        // there.
        assertEquals(1, ((ViewPager) custody.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(View.GONE, custody.findViewById(R.id.title_msg_tv).getVisibility());
    }
}
