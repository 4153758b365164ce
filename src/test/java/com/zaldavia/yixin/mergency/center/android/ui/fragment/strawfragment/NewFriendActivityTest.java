/*
 * Covers the new-friend requests screen and the blacklist screen it leads to. Two accounts ask
 * 612, who logs in through the app. One request is accepted, which makes both sides friends, and
 * the other is deleted by long press and a confirm dialog. 611 is then blacklisted on the server,
 * and the blacklist is opened from the title. Restoring 611 there must bring back the friendship
 * and empty the list.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.system.ConfigKey;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class NewFriendActivityTest {

    /**
     * Uses a fresh backend session for the given mobile. Every account here has the password
     * secret123.
     */
    private static JsonArray friendsOf(String mobile) throws Exception {
        return TestBackend.post("get_friends_base_info", "ss", TestBackend.session(mobile, "secret123"), "flag", "2")
                .getAsJsonArray("result");
    }

    @Test
    public void acceptsOneRequestDeletesAnotherThenRestoresABlacklistedFriend() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        long zhou = TestBackend.register("13900000611", "secret123", "周五");
        TestBackend.register("13900000612", "secret123", "吴六");
        TestBackend.register("13900000613", "secret123", "郑七");
        // Both requests exist before 612 logs in, so the screen loads both.
        TestBackend.post("wish_add_friend", "ss", TestBackend.session("13900000611", "secret123"), "mobile", "13900000612");
        TestBackend.post("wish_add_friend", "ss", TestBackend.session("13900000613", "secret123"), "mobile", "13900000612");
        TestBackend.logInThroughScreen(host, "13900000612", "secret123");

        final NewFriendActivity requests = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        final ListView list = (ListView) requests.findViewById(R.id.contacts_list);
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        }, 5000));
        // Row 0 must be 611's request.
        assertEquals("周五", ((TextView) list.getChildAt(0).findViewById(R.id.new_friend_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.new_friend_accept).performClick();
        assertTrue(host.waitFor(TestBackend.toastIs("已添加为稻友"), 5000));
        // Accepting makes the friendship two-way: 611's friend list now holds 612.
        assertEquals("吴六", friendsOf("13900000611").get(0).getAsJsonObject().get("name").getAsString());
        assertTrue(YiXin.config.getBoolean(ConfigKey.KEY_IS_REFRESH_STRAW, false, "myLoaction"));

        // The listener is called directly for row 1, passing position 1 and id 1. The dialog's
        // positive button confirms the delete.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        }, 5000));
        // The app's own session: another login as 吴六 would end it.
        String mine = YiXin.config.getString(ConfigKey.KEY_ACCOUNT_SESSION, null);
        // With one request accepted and one deleted, my pending list is empty.
        assertEquals(0, TestBackend.post("get_user_add_friends_info", "ss", mine)
                .getAsJsonArray("result").size());

        // 周五 is blacklisted (StrawFragment's long press does this), then restored from the blacklist.
        TestBackend.post("change_my_friend_state", "ss", mine, "uid", String.valueOf(zhou), "flag", "0");
        ((CommentTitleLayout) requests.findViewById(R.id.layout_title)).getMsgTv().performClick();
        Intent next;
        // The title click may start more than one activity, so started intents are drained until
        // BlackCarterActivity's appears.
        do {
            next = shadowOf(requests).getNextStartedActivity();
        } while (next != null && !BlackCarterActivity.class.getName().equals(next.getComponent().getClassName()));
        // Built from the captured intent, so the screen gets the extras the title click set.
        final BlackCarterActivity black = Robolectric.buildActivity(BlackCarterActivity.class, next).setup().get();
        final ListView blackList = (ListView) black.findViewById(R.id.black_carter_list);
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return blackList.getChildCount() == 1;
            }
        }, 5000));
        assertEquals("周五", ((TextView) blackList.getChildAt(0).findViewById(R.id.contact)).getText().toString());
        // Clicking row 0 and confirming restores 周五.
        blackList.performItemClick(blackList.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(host.waitFor(TestBackend.toastIs("已恢复为稻友"), 5000));
        // 611 again has exactly one friend, and the blacklist no longer shows anyone.
        assertEquals(1, friendsOf("13900000611").size());
        assertEquals(0, blackList.getAdapter().getCount());
    }
}
