/*
 * Makes one user's friend their emergency contact and checks the contact list and the answer given
 * to the SOS tab. After friendsLoggedIn sets up two friends, the contact screen first shows its
 * empty view. Its title action then starts the friend picker, passing the current contact uids.
 * The picker's result makes the list reload with the chosen friend.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class LinkManActivityTest {

    /**
     * Builds a wait condition on the number of row views laid out, not on the adapter's count.
     */
    private static Callable<Boolean> rows(final ListView list, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == n;
            }
        };
    }

    @Test
    public void picksAFriendAsEmergencyContactAndListsIt() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        TestBackend.friendsLoggedIn(host, "13900000641", "13900000642", new String[1]);

        // The empty view is awaited first, so the contact load has finished before the title
        // action is used.
        final LinkManActivity contacts = Robolectric.buildActivity(LinkManActivity.class).setup().get();
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return contacts.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE;
            }
        }, 5000));
        ((CommentTitleLayout) contacts.findViewById(R.id.titlelayout)).getMsgTv().performClick();
        Intent pick;
        // The contact screen may have started other activities; started intents are taken in order
        // until the one for MyStrawActivity.
        do {
            pick = shadowOf(contacts).getNextStartedActivity();
        } while (pick != null && !MyStrawActivity.class.getName().equals(pick.getComponent().getClassName()));
        // There are no contacts yet, so the picker receives an empty uids list.
        assertEquals(0, pick.getBundleExtra("id").getStringArrayList("uids").size());

        final MyStrawActivity picker = Robolectric.buildActivity(MyStrawActivity.class, pick).setup().get();
        ListView friends = (ListView) picker.findViewById(R.id.lv);
        assertTrue(host.waitFor(rows(friends, 1), 5000));
        // The only friend is selected, then confirmed through the title action and the dialog's
        // positive button.
        friends.performItemClick(friends.getChildAt(0), 0, 0);
        ((CommentTitleLayout) picker.findViewById(R.id.layout_title)).getMsgTv().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return picker.isFinishing();
            }
        }, 5000));

        // The picker's result code is delivered with the original intent, so the contact screen
        // reloads its list.
        shadowOf(contacts).receiveResult(pick, shadowOf(picker).getResultCode(), null);
        ListView list = (ListView) contacts.findViewById(R.id.lv);
        assertTrue(host.waitFor(rows(list, 1), 5000));
        // The single row must show the chosen friend's name.
        assertEquals("吴二", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // Opened by the SOS tab after "no emergency contact": it answers OK once there is one.
        final LinkManActivity fromSos = Robolectric.buildActivity(LinkManActivity.class,
                new Intent().putExtra("SOSFragment", true)).setup().get();
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(fromSos).getResultCode() == Activity.RESULT_OK;
            }
        }, 5000));
    }
}
