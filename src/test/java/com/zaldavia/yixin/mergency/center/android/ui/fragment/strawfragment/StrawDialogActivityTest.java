/*
 * Checks that the talk button on a friend's card opens a one-to-one chat with that friend and
 * closes the card. Two friends log in, and the card is opened for the second one's uid. Started
 * intents are drained until the chat activity's intent appears, and then its extras are checked.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.ui.talk.mms.MsgListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class StrawDialogActivityTest {

    @Test
    public void talkOpensTheChatWithThatFriend() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        long[] uids = TestBackend.friendsLoggedIn(host, "13900000631", "13900000632", new String[1]);

        // uids[1] is the friend, so the card shows the friend.
        StrawDialogActivity card = Robolectric.buildActivity(StrawDialogActivity.class,
                new Intent().putExtra("uid", uids[1])).setup().get();
        card.findViewById(R.id.rl_talk).performClick();
        Intent next;
        // Other activities may start first, so intents are drained until MsgListActivity's
        // appears.
        do {
            next = shadowOf(card).getNextStartedActivity();
        } while (next != null && !MsgListActivity.class.getName().equals(next.getComponent().getClassName()));
        // gid is the uid as a string.
        assertEquals(String.valueOf(uids[1]), next.getStringExtra("gid"));
        // isGroup is read with default true, so this passes only if the extra was set to false.
        assertFalse(next.getBooleanExtra("isGroup", true));
        assertTrue(card.isFinishing());
    }
}
