/*
 * Checks the doctor's side of the question flow. A question posted by another user must appear in
 * the doctor's tab 0, and opening it must start the detail screen with that uqid and flag 7.
 * Sending a reply there must store it on the backend as the question's answer. The asker never
 * logs into the app and acts only through its backend session, while the doctor logs in through
 * the screen.
 */
package com.zaldavia.yixin.mergency.center.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.dddoctorfragment.DetailQuestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class DDDoctorDoctorActivityTest {

    @Test
    public void doctorSeesWaitingQuestionAndAnswersIt() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        TestBackend.register("13900000221", "secret123", "问三");
        // Kept for the final backend read, which is made as the asker.
        final String asker = TestBackend.session("13900000221", "secret123");
        final String uqid = TestBackend.post("create_user_question_mms", "ss", asker, "cc", "胸口闷", "audiuname", "")
                .getAsJsonObject("result").get("uqid").getAsString();
        // The question is posted before the doctor exists and logs in, so it is already waiting
        // when the list first loads.
        DDDoctorClientActvitityTest.doctor("13900000222");
        TestBackend.logInThroughScreen(host, "13900000222", "secret123");

        final DDDoctorDoctorActivity lists = Robolectric.buildActivity(DDDoctorDoctorActivity.class).setup().get();
        // Reuses the client test's tab helper, since both screens expose their lists the same way.
        final ListView waiting = DDDoctorClientActvitityTest.list(lists, 0);
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return waiting.getAdapter().getCount() == 1;
            }
        }, 5000));
        // A row view built from the adapter is passed as the clicked view, with position and id 0.
        waiting.performItemClick(waiting.getAdapter().getView(0, null, waiting), 0, 0);
        Intent open = TestBackend.nextStarted(host, lists);
        assertEquals(uqid, open.getStringExtra("uqid"));
        // The doctor list sends flag 7, whereas the client notification path in MainActivityTest
        // sends flag 1 for the same detail screen.
        assertEquals(7, open.getIntExtra("flag", -1));

        final DetailQuestionActivity detail = Robolectric.buildActivity(DetailQuestionActivity.class, open).setup().get();
        final TextView answer = (TextView) detail.findViewById(R.id.title_msg_tv);
        // The title reads 解答 only once the detail has loaded, so it is clicked only after this
        // wait.
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "解答".equals(answer.getText().toString());
            }
        }, 5000));
        answer.performClick();
        ((EditText) detail.findViewById(R.id.et_content)).setText("先休息，测一下血压");
        detail.findViewById(R.id.send).performClick();
        final ListView answers = (ListView) detail.findViewById(R.id.lv);
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return answers.getAdapter().getCount() == 2;   // the header and the answer
            }
        }, 5000));
        // Walks result.list into its first inner array and takes that array's first object, which
        // holds answer_content.
        JsonObject thread = TestBackend.post("get_user_question_info", "ss", asker, "uqid", uqid)
                .getAsJsonObject("result").getAsJsonArray("list").get(0).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("先休息，测一下血压", thread.get("answer_content").getAsString());
    }
}
