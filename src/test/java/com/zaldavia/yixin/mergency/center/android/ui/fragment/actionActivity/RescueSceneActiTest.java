/*
 * Checks the rescue scene list using eleven scenes made by another user. The first load must show
 * ten rows, onLoad must add the eleventh, and onRefresh must go back to the first ten. The newest
 * scene is then opened, and its message button must start a chat with the publisher. On the user's
 * own tab, the same button must open the friend message list instead.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.actionActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.SceneBean;
import com.zaldavia.yixin.mergency.center.android.ui.talk.mms.MsgFriendActivity;
import com.zaldavia.yixin.mergency.center.android.ui.talk.mms.MsgListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class RescueSceneActiTest {

    /**
     * Builds a condition for host.waitFor that is true once the list has an adapter holding
     * exactly count rows; a null adapter counts as not ready.
     */
    private static Callable<Boolean> rows(final ListView list, final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        };
    }

    @Test
    public void listsScenesPageByPageAndOpensOne() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        TestBackend.register("13900000161", "secret123", "蒋十四");
        long publisher = TestBackend.register("13900000162", "secret123", "沈十五");
        String other = TestBackend.session("13900000162", "secret123");
        // Eleven scenes give a full first page of ten plus one row on the next page, as the waits
        // below expect.
        for (int i = 1; i <= 11; i++) {
            TestBackend.post("create_rescue_scene", "ss", other, "ct", "现场" + i, "address", "路口" + i,
                    "latitude", "30.25", "longitude", "120.17");
        }
        TestBackend.logInThroughScreen(host, "13900000161", "secret123");

        RescueSceneActi scenes = Robolectric.buildActivity(RescueSceneActi.class).setup().get();
        ListView list = (ListView) scenes.findViewById(R.id.screne_lv);
        assertTrue(host.waitFor(rows(list, 10), 5000));
        // onLoad is called directly rather than by scrolling, and it must add the one remaining
        // row.
        scenes.onLoad();
        assertTrue(host.waitFor(rows(list, 11), 5000));
        // A refresh drops the loaded second page, so the count goes from 11 back to 10.
        scenes.onRefresh();
        assertTrue(host.waitFor(rows(list, 10), 5000));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent open = TestBackend.nextStarted(host, scenes);
        assertEquals(SceneStatusActivity.class.getName(), open.getComponent().getClassName());
        // Row 0 must carry the eleventh scene's content, so the list is newest first.
        assertEquals("现场11", ((SceneBean) open.getSerializableExtra("scene")).getContent());
        // a row's message button opens the chat with the scene's publisher
        list.getAdapter().getView(0, null, list).findViewById(R.id.sendMsg_tv).performClick();
        Intent chat = TestBackend.nextStarted(host, scenes);
        assertEquals(MsgListActivity.class.getName(), chat.getComponent().getClassName());
        // gid carries the publisher's uid as a string.
        assertEquals(String.valueOf(publisher), chat.getStringExtra("gid"));

        // A scene posted by the logged-in user makes the mine tab hold exactly one row.
        TestBackend.post("create_rescue_scene", "ss", YiXin.config.getString("key.account.session", null),
                "ct", "我的现场", "address", "家门口", "latitude", "30.25", "longitude", "120.17");
        ((RadioButton) scenes.findViewById(R.id.mine_tv)).setChecked(true);
        assertTrue(host.waitFor(rows(list, 1), 5000));
        // on my own scene it opens my chats
        list.getAdapter().getView(0, null, list).findViewById(R.id.sendMsg_tv).performClick();
        assertEquals(MsgFriendActivity.class.getName(), TestBackend.nextStarted(host, scenes).getComponent().getClassName());
    }
}
