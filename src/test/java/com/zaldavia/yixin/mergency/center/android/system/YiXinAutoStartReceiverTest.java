/*
 * Checks the auto-start receiver's two broadcasts. Boot completed must show its toast, and a
 * connectivity change must reconnect the push channel. With push disconnected, a friend's request
 * must not arrive within two seconds; after the connectivity broadcast the pending request must be
 * fetched and stored.
 */
package com.zaldavia.yixin.mergency.center.android.system;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.db.dao.PushMessageManagerDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class YiXinAutoStartReceiverTest {

    @Test
    public void bootIsAnnouncedAndANetworkChangeReconnectsThePush() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        final long me = TestBackend.register("13900000201", "secret123", "钟二十");
        TestBackend.register("13900000202", "secret123", "钟廿一");
        TestBackend.logInThroughScreen(host, "13900000201", "secret123");

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(host.waitFor(TestBackend.toastIs("开机启动程序"), 5000));

        // off the push channel a friend's request waits on the server
        NotifiProcess.fpsDisConnect();
        Callable<Boolean> stored = new Callable<Boolean>() {
            public Boolean call() {
                return new PushMessageManagerDao().queryAllListData("WAF", String.valueOf(me)).size() > 0;
            }
        };
        // This first wait gives the disconnect time to take effect before the request is posted;
        // its result is not checked.
        host.waitFor(stored, 1000);
        TestBackend.post("wish_add_friend", "ss", TestBackend.session("13900000202", "secret123"),
                "uid", String.valueOf(me), "cc", "加个好友");
        // No stored row after two seconds is the evidence that the channel is down while the
        // request waits on the server.
        assertFalse(host.waitFor(stored, 2000));

        // the network coming back reconnects, and the waiting request is fetched
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The wider ten-second window leaves room for both the reconnect and the fetch.
        assertTrue(host.waitFor(stored, 10000));
    }
}
