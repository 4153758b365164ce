/*
 * With two friends logged in, a text is posted to uids[0] through send_mms under the returned
 * session, and then the message-friends screen is opened. The test waits until the list holds one
 * row and checks that row's user name. Clicking the row must start the chat list screen with the
 * partner's uid, uids[1], as a string in "gid".
 */
package com.zaldavia.yixin.mergency.center.android.ui.talk.mms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MsgFriendActivityTest {

    @Test
    public void listsTheChatPartnerAndOpensTheChat() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        String[] session = new String[1];
        long[] uids = TestBackend.friendsLoggedIn(host, "13900000091", "13900000092", session);
        // The text gives the account a conversation, so the friends list has a partner to show.
        TestBackend.post("send_mms", "ss", session[0], "uid", String.valueOf(uids[0]), "mime", "text/plain",
                "text", "在吗", "id", "f1");

        final MsgFriendActivity friends = Robolectric.buildActivity(MsgFriendActivity.class).setup().get();
        final ListView list = (ListView) friends.findViewById(R.id.my_listview);
        // The list fills asynchronously. Exactly one row is expected, the single conversation
        // partner.
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        }, 10000));
        // The row is built fresh with a null convert view, so the name is read without a layout
        // pass.
        TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.user_name);
        assertEquals("吴二", name.getText().toString());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent chat = TestBackend.nextStarted(host, friends);
        assertEquals(MsgListActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(uids[1]), chat.getStringExtra("gid"));
    }
}
