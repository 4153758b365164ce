/*
 * Opens the scene detail screen for a scene that another user posted and commented on. It checks
 * the content text and that one comment is shown, then adds a comment and expects two. It then
 * opens the reply screen from the other user's comment, posts a reply, and expects the reply list
 * to hold one row. The scene is passed as a SceneBean parsed from the backend's list, in the same
 * scene extra that the list screen sends.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.actionActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.SceneBean;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.SceneCommentBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SceneStatusActivityTest {

    /**
     * Wait condition that is true when the list's adapter exists and holds exactly count rows.
     */
    private static Callable<Boolean> rows(final ListView list, final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        };
    }

    @Test
    public void showsTheSceneTakesACommentAndAReply() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        // me is kept so that the user's own comment can be told apart from the other user's
        // further down.
        final long me = TestBackend.register("13900000181", "secret123", "杨十七");
        TestBackend.register("13900000182", "secret123", "朱十八");
        String other = TestBackend.session("13900000182", "secret123");
        TestBackend.post("create_rescue_scene", "ss", other, "ct", "桥下有人落水", "address", "西湖桥",
                "latitude", "30.25", "longitude", "120.17");
        TestBackend.logInThroughScreen(host, "13900000181", "secret123");
        // The bean is parsed from the first item of page 1 for flag 0, which is the only scene
        // created here.
        SceneBean bean = new Gson().fromJson(TestBackend.post("get_rescue_scene_list", "ss",
                YiXin.config.getString("key.account.session", null), "flag", "0", "page", "1")
                .getAsJsonArray("result").get(0), SceneBean.class);

        // The other user's comment exists before the screen opens, so the first load must already
        // show one row.
        TestBackend.post("add_rescue_scene_comment", "ss", other, "rsid", bean.getRsid(), "content", "已报警");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), SceneStatusActivity.class).putExtra("scene", bean);
        SceneStatusActivity scene = Robolectric.buildActivity(SceneStatusActivity.class, open).setup().get();
        assertEquals("桥下有人落水", ((TextView) scene.findViewById(R.id.sceneContent_tv)).getText().toString());
        ListView comments = (ListView) scene.findViewById(R.id.scene_lv);
        assertTrue(host.waitFor(rows(comments, 1), 5000));
        ((EditText) scene.findViewById(R.id.add_scene_et)).setText("我马上到");
        scene.findViewById(R.id.add_scene_btn).performClick();
        // Two rows means the earlier comment plus the one just sent.
        assertTrue(host.waitFor(rows(comments, 2), 5000));

        // a reply goes under the other user's comment
        int others = ((SceneCommentBean) comments.getAdapter().getItem(0)).getUser_id() == me ? 1 : 0;
        // others is the index of the comment not written by me: if item 0 is mine it is 1,
        // otherwise 0, so the order of the two rows does not matter.
        comments.performItemClick(comments.getAdapter().getView(others, null, comments), others, others);
        // Robolectric does not launch the activities that are started, so the intent from the row
        // click is used to build CommentActivity by hand.
        CommentActivity replies = Robolectric.buildActivity(CommentActivity.class,
                TestBackend.nextStarted(host, scene)).setup().get();
        ListView list = (ListView) replies.findViewById(R.id.scene_lv);
        ((EditText) replies.findViewById(R.id.add_scene_et)).setText("我也在附近");
        replies.findViewById(R.id.add_scene_btn).performClick();
        // One row is expected in the reply list after the reply is sent.
        assertTrue(host.waitFor(rows(list, 1), 5000));
    }
}
