/*
 * Sends a request to guard a friend from the add-monitoring list and checks that the server
 * records it as waiting. Two accounts are made friends with the first logged in, the friend
 * appears as the only row, and ticking that row's checkbox sends the request.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.preventing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class AddmonitoringActivityTest {

    @Test
    public void asksToGuardAFriend() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        TestBackend.friendsLoggedIn(host, "13900000731", "13900000732", new String[1]);

        AddmonitoringActivity add = Robolectric.buildActivity(AddmonitoringActivity.class).setup().get();
        final ListView friends = (ListView) add.findViewById(R.id.monitoring_lv);
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The screen loads its list asynchronously; exactly one row is expected because
                // only one friend exists.
                return friends.getAdapter().getCount() == 1;
            }
        }, 5000));
        friends.getAdapter().getView(0, null, friends).findViewById(R.id.select_cb).performClick();
        assertTrue(host.waitFor(TestBackend.toastIs("请求已发送，请耐心等待"), 5000));
        // A fresh row is built from the adapter, so the visible request state shows that the
        // adapter's data changed, not only the old view.
        assertEquals(View.VISIBLE, friends.getAdapter().getView(0, null, friends)
                .findViewById(R.id.req_state_tv).getVisibility());
        // The friend list is read with Guarding.mySession(), and a "wait" of 1 marks the pending
        // request.
        assertEquals(1, TestBackend.post("get_linkman_add_friend_list", "ss", Guarding.mySession())
                .getAsJsonArray("result").get(0).getAsJsonObject().get("wait").getAsInt());
    }
}
