/*
 * Checks the asker's question list screen. A new question is first in tab 0 while tab 1 is empty.
 * After a doctor answers it, the question must move to tab 1 with an unread mark and an answer
 * count. The two static helpers are shared with the doctor-side test, whose screen has the same
 * tab layout.
 */
package com.zaldavia.yixin.mergency.center.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class DDDoctorClientActvitityTest {

    /** A user whose doctor application the backend approved; returns the session. */
    static String doctor(String mobile) throws Exception {
        // The returned session belongs to the doctor and is used only for backend posts; the app
        // stays logged in as whoever logs in through the screen.
        TestBackend.register(mobile, "secret123", "华医生");
        String session = TestBackend.session(mobile, "secret123");
        TestBackend.post("user_auth_apply", "ss", session, "auth", "01");
        return session;
    }

    /**
     * Reads the list with id lv from the given tab's view. It only works after setup(), once the
     * tab views exist.
     */
    static ListView list(DDDoctorClientActvitity screen, int tab) {
        return (ListView) screen.tabs[tab].getView().findViewById(R.id.lv);
    }

    @Test
    public void answeredQuestionMovesToSolvedWithUnreadMark() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        // The doctor is created before the asker logs in, so the screen's login belongs to the
        // asker.
        String doctor = doctor("13900000212");
        TestBackend.register("13900000211", "secret123", "问二");
        TestBackend.logInThroughScreen(host, "13900000211", "secret123");
        // The question is posted straight to the backend with an empty audiuname, and its uqid is
        // what the doctor answers.
        String uqid = TestBackend.post("create_user_question_mms", "ss", YiXin.config.getString("key.account.session", null),
                "cc", "头疼", "audiuname", "").getAsJsonObject("result").get("uqid").getAsString();
        final DDDoctorClientActvitity mine = Robolectric.buildActivity(DDDoctorClientActvitity.class).setup().get();
        // Both counts are checked together, so a state where only one tab has reloaded does not
        // pass.
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list(mine, 0).getAdapter().getCount() == 1 && list(mine, 1).getAdapter().getCount() == 0;
            }
        }, 5000));

        // a doctor answers: the DDM push reloads the tabs
        TestBackend.post("answer_user_question", "ss", doctor, "upid", uqid, "content", "多喝水");
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list(mine, 0).getAdapter().getCount() == 0 && list(mine, 1).getAdapter().getCount() == 1;
            }
        }, 5000));
        // Builds row 0 directly from the adapter, without reusing a view, so the row reflects the
        // current data.
        View row = list(mine, 1).getAdapter().getView(0, null, list(mine, 1));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_unread).getVisibility());
        // One answer must render as 1个回答 in the count text.
        assertEquals("1个回答", ((android.widget.TextView) row.findViewById(R.id.tv_nums)).getText().toString());
    }
}
