/*
 * Sorts five friend names with StrawFragment's PinyinSort and checks the resulting order. It then
 * renders each row of MyStrawAdapter to check that a letter header appears only on the first row
 * of each letter group. Finally it checks that getSectionForPosition maps a letter to the row
 * where its group starts.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.StrawFragment;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.MyFriendsBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The friend list's order and letter groups (StrawFragment's sort, MyStrawAdapter, the side index). */
@RunWith(RobolectricTestRunner.class)
public class MyStrawAdapterTest {

    @Test
    public void friendsSortByPinyinWithOneHeaderPerLetterAndTheIndexFindsEachGroup() {
        List<MyFriendsBaseInfo> friends = new ArrayList<MyFriendsBaseInfo>();
        // The names mix a digit-only name with Chinese names under three letters, two of which
        // share A.
        for (String name : new String[] {"张三", "阿明", "白云", "安娜", "123"}) {
            MyFriendsBaseInfo f = new MyFriendsBaseInfo();
            f.setName(name);
            friends.add(f);
        }
        // PinyinSort is an inner class, so a StrawFragment instance is needed to create it.
        Collections.sort(friends, new StrawFragment().new PinyinSort());
        List<String> order = new ArrayList<String>();
        for (MyFriendsBaseInfo f : friends) {
            order.add(f.getName());
        }
        // The digit-only name sorts first, ahead of every letter group.
        assertEquals("[123, 阿明, 安娜, 白云, 张三]", order.toString());

        Context context = RuntimeEnvironment.getApplication();
        MyStrawAdapter adapter = new MyStrawAdapter(context, friends, R.layout.listview_item_my_straw, null);
        ListView parent = new ListView(context);
        // The expected header for each sorted row: # for the digit name, A on the first A row,
        // none on the second A row, then B and Z.
        String[] headers = {"#", "A", null, "B", "Z"};
        for (int i = 0; i < headers.length; i++) {
            TextView letter = (TextView) adapter.getView(i, null, parent).findViewById(R.id.tv_letter);
            if (headers[i] == null) {
                assertEquals(View.GONE, letter.getVisibility());
            } else {
                assertEquals(View.VISIBLE, letter.getVisibility());
                assertEquals(headers[i], letter.getText().toString());
            }
        }
        // getSectionForPosition is called with a letter as a char and must return the first row of
        // that letter's group: 'A' gives 1, 'B' gives 3, 'Z' gives 4.
        assertEquals(1, adapter.getSectionForPosition('A'));
        assertEquals(3, adapter.getSectionForPosition('B'));
        assertEquals(4, adapter.getSectionForPosition('Z'));
    }
}
