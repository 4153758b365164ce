/*
 * Covers the question detail screen from the asker's side and the doctor's side. Questions and
 * answers are made directly on the backend; doctor registers an account and applies for auth "01"
 * without logging it in on screen, so the logged-in user decides which side a test sees. open
 * builds the screen for a question and list flag and waits until the list holds the expected rows
 * plus one, since answers are read from position 1 onward. The tests cover adopting a text answer,
 * which actions each flag shows, and a recorded voice answer whose file name is derived from the
 * uid and time.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.dddoctorfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.entity.Constants;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.AnswerList;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class DetailQuestionActivityTest {

    /**
     * Assigned at the start of each test before open() uses it in its wait.
     */
    private AppHost host;

    private String ask(String session, String text) throws Exception {
        // The question text goes in "cc" with an empty "audiuname", so it is a text question; the
        // backend's "uqid" identifies it from then on.
        return TestBackend.post("create_user_question_mms", "ss", session, "cc", text, "audiuname", "")
                .getAsJsonObject("result").get("uqid").getAsString();
    }

    private String doctor(String mobile) throws Exception {
        TestBackend.register(mobile, "secret123", "华医生");
        String session = TestBackend.session(mobile, "secret123");
        TestBackend.post("user_auth_apply", "ss", session, "auth", "01");
        return session;
    }

    /**
     * The list carries one row more than the answers, and answers start at position 1; waiting for
     * rows + 1 therefore means every answer has loaded.
     */
    private DetailQuestionActivity open(String uqid, int flag, final int rows) throws Exception {
        final DetailQuestionActivity detail = Robolectric.buildActivity(DetailQuestionActivity.class,
                new Intent().putExtra("uqid", uqid).putExtra("flag", flag)).setup().get();
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) detail.findViewById(R.id.lv);
                return list.getAdapter() != null && list.getAdapter().getCount() == rows + 1;
            }
        }, 5000));
        return detail;
    }

    @Test
    public void askerSeesTheAnswerAndAdoptsIt() throws Exception {
        AppHost.server();
        host = new AppHost();
        String doctor = doctor("13900000232");
        TestBackend.register("13900000231", "secret123", "问四");
        TestBackend.logInThroughScreen(host, "13900000231", "secret123");
        String session = YiXin.config.getString("key.account.session", null);
        String uqid = ask(session, "扭伤了脚");
        // The answer is posted with the doctor's session, and the question id is passed under
        // "upid".
        TestBackend.post("answer_user_question", "ss", doctor, "upid", uqid, "content", "先冰敷");

        DetailQuestionActivity detail = open(uqid, 1, 1);
        ListView list = (ListView) detail.findViewById(R.id.lv);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("先冰敷", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        // Adopting needs the confirm dialog's positive button; the click alone changes nothing the
        // test waits on.
        row.findViewById(R.id.btn_adopt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        final View adopted = detail.findViewById(R.id.rl_adopt);
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return adopted.getVisibility() == View.VISIBLE;
            }
        }, 5000));
        // After adopting, the screen sets ADOPT_RESULT_CODE as its result, and the server reports
        // question_state "1".
        assertEquals(DetailQuestionActivity.ADOPT_RESULT_CODE, shadowOf(detail).getResultCode());
        assertEquals("1", TestBackend.post("get_user_question_info", "ss", session, "uqid", uqid)
                .getAsJsonObject("result").get("question_state").getAsString());
    }

    /** Which actions a doctor gets by the list's flag; an asker always gets follow-up and adopt. */
    @Test
    public void actionsByFlagForDoctorAndAsker() throws Exception {
        AppHost.server();
        host = new AppHost();
        TestBackend.register("13900000233", "secret123", "问五");
        String other = ask(TestBackend.session("13900000233", "secret123"), "牙疼");
        doctor("13900000234");
        TestBackend.logInThroughScreen(host, "13900000234", "secret123");
        String own = ask(YiXin.config.getString("key.account.session", null), "我自己的问题");

        // Under flag 7 a doctor viewing another user's question gets the "解答" title action and
        // neither follow-up nor adopt.
        DetailQuestionActivity waiting = open(other, 7, 0);
        assertEquals("解答", ((TextView) waiting.findViewById(R.id.title_msg_tv)).getText().toString());
        assertEquals(false, waiting.isShowPumpAndAdoptButton());
        // The same question under flag 5 hides the title action and shows follow-up and adopt.
        DetailQuestionActivity mine = open(other, 5, 0);
        assertEquals(View.GONE, mine.findViewById(R.id.title_msg_tv).getVisibility());
        assertEquals(true, mine.isShowPumpAndAdoptButton());
        // The doctor's own question under flag 7 is treated as the asker's: no title action, both
        // buttons shown.
        DetailQuestionActivity asked = open(own, 7, 0);
        assertEquals(View.GONE, asked.findViewById(R.id.title_msg_tv).getVisibility());
        assertEquals(true, asked.isShowPumpAndAdoptButton());
    }
    /**
     * A doctor's voice answer is recorded to DDDOCTOR_FILE_PATH + "audio/<uid>-<date>-<time>" (no
     * extension), and the new row names it by what follows "audio", so it plays from that file.
     */
    @Test
    public void voiceAnswerIsNamedByUidAndTime() throws Exception {
        AppHost.server();
        host = new AppHost();
        TestBackend.register("13900000235", "secret123", "问六");
        String asker = TestBackend.session("13900000235", "secret123");
        String uqid = ask(asker, "烫伤了");
        doctor("13900000236");
        TestBackend.logInThroughScreen(host, "13900000236", "secret123");
        // The uid saved at login is the first part of the expected file name.
        long uid = YiXin.config.getLong("key.account.uid", 0);

        final DetailQuestionActivity detail = open(uqid, 7, 0);
        // The title action opens the answer input; record then switches it to voice, and btn_luyin
        // is held down to record.
        detail.findViewById(R.id.title_msg_tv).performClick();
        detail.findViewById(R.id.record).performClick();
        View hold = detail.findViewById(R.id.btn_luyin);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Holds the button for over a second of real time so the recording has length; the file is
        // later required to exceed 1024 bytes.
        Thread.sleep(1100);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // On release the hold button turns into "重新录音", which shows that a recording was kept.
        assertEquals("重新录音", ((TextView) hold).getText().toString());
        detail.findViewById(R.id.send).performClick();
        final ListView list = (ListView) detail.findViewById(R.id.lv);
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        }, 5000));
        String file = ((AnswerList) list.getAdapter().getItem(1)).getAnswer_file();
        // The name is "/" plus the uid, eight digits, "-", and six digits, with no extension; with
        // uid 42 it starts "/42-".
        assertTrue(file, file.matches("/" + uid + "-\\d{8}-\\d{6}"));
        assertTrue(new File(Constants.DDDOCTOR_FILE_PATH + "audio" + file).length() > 1024);
        // answer_type "2" marks the first answer of the first list entry as a voice answer.
        assertEquals("2", TestBackend.post("get_user_question_info", "ss", asker, "uqid", uqid)
                .getAsJsonObject("result").getAsJsonArray("list").get(0).getAsJsonArray().get(0)
                .getAsJsonObject().get("answer_type").getAsString());
    }
}
