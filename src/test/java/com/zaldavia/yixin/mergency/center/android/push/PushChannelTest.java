/*
 * Exercises the push path end to end against the test backend. A second user posts a friend
 * request to the logged-in client, which must receive it, store it as a WAF row and acknowledge
 * it, so that the server's message queue empties. The test then advances the main looper past the
 * heartbeat period and checks that a server-check time was recorded. Login must finish before the
 * session is read, because that session comes from the config that login writes.
 */
package com.zaldavia.yixin.mergency.center.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.db.dao.PushMessageManagerDao;
import com.zaldavia.yixin.mergency.center.android.system.ConfigKey;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class PushChannelTest {

    @Test
    public void pushedFriendRequestIsFetchedStoredAndAcked() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        final long me = TestBackend.register("13900000011", "secret123", "李四");
        TestBackend.register("13900000012", "secret123", "王五");
        TestBackend.logInThroughScreen(host, "13900000011", "secret123");
        // Captured after login because the later get_message poll must use this client's own
        // session, not the sender's.
        final String session = YiXin.config.getString("key.account.session", null);

        TestBackend.post("wish_add_friend", "ss", TestBackend.session("13900000012", "secret123"),
                "uid", String.valueOf(me), "cc", "加个好友");

        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new PushMessageManagerDao().queryAllListData("WAF", String.valueOf(me)).size() > 0;
            }
        }, 10000));
        // An empty messages array from get_message shows that the client acknowledged what it
        // fetched. A non-empty array left after the row is stored would mean the client received
        // the message but never confirmed it.
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return TestBackend.post("get_message", "ss", session).getAsJsonArray("messages").size() == 0;
            }
        }, 5000));
        assertEquals("13900000012", new PushMessageManagerDao().queryAllListData("WAF", String.valueOf(me)).get(0).getMoblie());

        // the heartbeat alarm goes off every 100 s: it notes the check time and pings the broker
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(101));
        // Any positive value passes, because the looper clock is simulated and the exact time is
        // not fixed.
        assertTrue(YiXin.config.getLong(ConfigKey.KEY_LAST_CHECK_SERVER_TIME, 0) > 0);
    }
}
