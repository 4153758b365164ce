/*
 * Checks the friend-count ranking screen. Two friends log in, and the test waits for the header
 * plus two rank rows. Both users have one friend, so my row is found by name, not by position. The
 * test then checks the counts, the title text, the owner flag on my row only, and the header's
 * upgrade hint.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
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
public class OrderActivityTest {

    /**
     * Reads the text of a TextView inside a row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void ranksMeAndMyFriendAndShowsMyTitle() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        // The test expects these accounts to be named 钱一, the one logged in, and 吴二.
        TestBackend.friendsLoggedIn(host, "13900000621", "13900000622", new String[1]);

        OrderActivity order = Robolectric.buildActivity(OrderActivity.class).setup().get();
        final ListView lv = (ListView) order.findViewById(R.id.lv);
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return lv.getChildCount() == 3;   // the header, then two ranks
            }
        }, 5000));
        // Both have one friend; my own row carries the flag.
        View mine = "钱一".equals(text(lv.getChildAt(1), R.id.tv_name)) ? lv.getChildAt(1) : lv.getChildAt(2);
        View friend = mine == lv.getChildAt(1) ? lv.getChildAt(2) : lv.getChildAt(1);
        assertEquals("吴二", text(friend, R.id.tv_name));
        // Both the count and the title follow from my single friend.
        assertEquals("1根", text(mine, R.id.tv_number));
        assertEquals("暂无称号", text(mine, R.id.tv_grade));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_ower_flag).getVisibility());
        assertEquals(View.GONE, friend.findViewById(R.id.iv_ower_flag).getVisibility());
        View header = lv.getChildAt(0);
        assertEquals("当前称号：暂无称号", text(header, R.id.tv_grade));
        // One friend now plus the 4 in the hint makes 5, the count this text gives for the next
        // title.
        assertEquals("升级称号还需要添加4位稻友", text(header, R.id.tv_notify));
    }
}
