/*
 * Checks the friends tab of the main activity with two users who are already friends, with the
 * first one logged in. A tap on the friend's row must open the friend card with the friend's uid.
 * A long press followed by the first dialog choice must drop the shown friend count to zero and
 * put the uid in the list the backend returns for flag 3. The find helper walks the dialog's view
 * tree to reach its choice list.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.MainActivity;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment.StrawDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class StrawFragmentTest {

    @Test
    public void aFriendRowOpensTheFriendAndALongPressBlacklistsHim() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        // A one-element array lets friendsLoggedIn return a second value besides the uid array;
        // the test does not read it afterwards.
        final String[] friendSession = new String[1];
        // uids[1] is the friend, and it is matched later against the card's uid extra and the list
        // read back from the backend.
        long[] uids = TestBackend.friendsLoggedIn(host, "13900001401", "13900001402", friendSession);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.radio_straw)).setChecked(true);
        final ListView list = (ListView) main.findViewById(R.id.contacts_list);
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;   // header and friend
            }
        }, 5000));

        // Position 1 skips the header row that the wait above counted, so it is the friend's row.
        list.performItemClick(null, 1, 0);
        Intent card = TestBackend.nextStarted(host, main);
        assertEquals(StrawDialogActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(uids[1], card.getLongExtra("uid", 0));

        // The long-click listener is called directly with a null view, and the dialog it opens is
        // then taken as the latest dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The choices list is found by its type, searching down from the dialog's decor view,
        // rather than by an id.
        ListView choices = find(dialog.getWindow().getDecorView(), ListView.class);
        choices.performItemClick(null, 0, 0);   // 加入黑名单
        final View tab = main.findViewById(R.id.main_content);
        // The tab's text is polled until the shown friend count reads zero.
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return TestBackend.hasText(tab, "我的稻友：0人");
            }
        }, 5000));
        // The logged-in user's session is read from YiXin.config under key.account.session.
        String blacklist = TestBackend.post("get_friends_base_info", "ss",
                YiXin.config.getString("key.account.session", null), "flag", "3").getAsJsonArray("result").toString();
        assertTrue(blacklist, blacklist.contains(String.valueOf(uids[1])));
    }

    /**
     * Searches the view tree depth first and returns the first view of the given type, checking
     * the view itself before its children; a view that matches nothing and is not a group ends its
     * branch, and null is returned when no view in the tree matches.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
