/*
 * MsgListAdapter is built directly over an IndexedList of received text messages, on a chat screen
 * opened with gid "5" and no backend. The first test checks the time label. A message from now
 * shows only HH:mm, while one from two days ago starts with MM-dd followed by a CRLF. The second
 * test passes the row built for position 0 back as the convert view for position 1. It then
 * refreshes the first message's status and checks that the reused row still shows the second
 * message's text.
 */
package com.zaldavia.yixin.mergency.center.android.ui.talk.mms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.IndexedList;
import com.zaldavia.yixin.mergency.center.android.entity.TalkMsgOfText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MsgListAdapterTest {

    @Test
    public void rowTimeShowsTheDateOnlyForAnotherDay() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MsgListActivity.class).putExtra("gid", "5");
        MsgListActivity chat = Robolectric.buildActivity(MsgListActivity.class, open).setup().get();
        // Times are in seconds, as buildReceiveTextMsg takes them, and they are multiplied by 1000
        // wherever a Date is made.
        long now = System.currentTimeMillis() / 1000;
        // 2 * 24 * 3600 = 172800 seconds, so the old message always falls on an earlier calendar
        // day, whatever the hour now.
        long twoDaysAgo = now - 2 * 24 * 3600;
        IndexedList msgs = new IndexedList();
        msgs.add(TalkMsgOfText.buildReceiveTextMsg("5", "a1", 5, "old", twoDaysAgo));
        msgs.add(TalkMsgOfText.buildReceiveTextMsg("5", "a2", 5, "new", now));
        MsgListAdapter adapter = new MsgListAdapter(chat, msgs, new Handler());
        ListView parent = (ListView) chat.findViewById(R.id.msg_listview);

        String old = time(adapter.getView(0, null, parent));
        String today = time(adapter.getView(1, null, parent));
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(now * 1000)), today);
        // Only the prefix is asserted: the month-day text followed by "\r\n". Whatever the adapter
        // writes after it is not checked.
        assertTrue(old.startsWith(new SimpleDateFormat("MM-dd").format(new Date(twoDaysAgo * 1000)) + "\r\n"));
    }

    @Test
    public void aRecycledRowKeepsItsNewMessageWhenTheOldOneIsRefreshed() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MsgListActivity.class).putExtra("gid", "5");
        MsgListActivity chat = Robolectric.buildActivity(MsgListActivity.class, open).setup().get();
        long now = System.currentTimeMillis() / 1000;
        IndexedList msgs = new IndexedList();
        TalkMsgOfText first = TalkMsgOfText.buildReceiveTextMsg("5", "a1", 5, "first", now);
        msgs.add(first);
        msgs.add(TalkMsgOfText.buildReceiveTextMsg("5", "a2", 5, "second", now));
        MsgListAdapter adapter = new MsgListAdapter(chat, msgs, new Handler());
        ListView parent = (ListView) chat.findViewById(R.id.msg_listview);

        // The row from position 0 is reused for position 1, as a ListView does when it recycles a
        // view.
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        // Refreshing first must leave the row alone now that it belongs to second.
        adapter.refreshMsgStatus(first);
        assertEquals("second", ((TextView) row.findViewById(R.id.txt_mmsContent)).getText().toString());
    }

    /**
     * This reads the row's msgtime label.
     */
    private static String time(View row) {
        return ((TextView) row.findViewById(R.id.msgtime)).getText().toString();
    }
}
