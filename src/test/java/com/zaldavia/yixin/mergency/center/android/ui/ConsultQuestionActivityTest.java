/*
 * Drives the consult-question screen through a full ask. An empty submit is refused, then text, an
 * album picture passed through crop and a voice recording are added and submitted. The test checks
 * that the backend stored one question with one image and one audio file. It also checks that the
 * list screen the submit opens shows the question in its first tab. The host field is assigned in
 * the test and read by addPicture, so the helper must only run after that assignment.
 */
package com.zaldavia.yixin.mergency.center.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ConsultQuestionActivityTest {

    /**
     * Assigned at the start of the test and read by addPicture when it collects started
     * activities.
     */
    private AppHost host;

    /** The album gives a picture and the crop app writes its output, as on a phone. */
    private void addPicture(Activity ask) throws Exception {
        // The photo button opens a list dialog. Item 1 is chosen, and two started activities are
        // then answered in order: first the picker, then the crop.
        ask.findViewById(R.id.take_photo_button).performClick();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // performItemClick takes the row view, its position and its id, here 1 and 1.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        // The picker's result points at this 40x40 JPEG, written into the activity's cache
        // directory.
        File picture = new File(ask.getCacheDir(), "album.jpg");
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90,
                new FileOutputStream(picture));
        shadowOf(ask).receiveResult(TestBackend.nextStarted(host, ask), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // The crop request carries its output URI in EXTRA_OUTPUT. The test writes the cropped
        // image to that path itself and returns RESULT_OK with no data, so the activity must find
        // the image through that URI.
        Intent crop = TestBackend.nextStarted(host, ask);
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90,
                new FileOutputStream(output.getPath()));
        shadowOf(ask).receiveResult(crop, Activity.RESULT_OK, null);
    }

    /**
     * Sends one motion event at 0,0 with the given action; all times and the meta state are 0.
     */
    static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    @Test
    public void asksWithTextPictureAndVoiceThenListsIt() throws Exception {
        AppHost.server();
        host = new AppHost();
        TestBackend.register("13900000201", "secret123", "问一");
        TestBackend.logInThroughScreen(host, "13900000201", "secret123");
        final Activity ask = Robolectric.buildActivity(ConsultQuestionActivity.class).setup().get();

        ask.findViewById(R.id.consult).performClick();
        // With no text, submit only shows this toast and starts nothing.
        assertEquals("咨询信息不能为空！", TestBackend.latestToast());

        ((EditText) ask.findViewById(R.id.question_context)).setText("孩子发烧39度怎么办");
        addPicture(ask);
        assertEquals(View.VISIBLE, ask.findViewById(R.id.my_photo_view).getVisibility());
        // hold the record button a little over a second
        touch(ask.findViewById(R.id.lu_yin_button), MotionEvent.ACTION_DOWN);
        // A real sleep, because the press length here passes in wall-clock time rather than
        // simulated looper time.
        Thread.sleep(1100);
        touch(ask.findViewById(R.id.lu_yin_button), MotionEvent.ACTION_UP);
        // The play layout turning visible shows that the recording was kept.
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ask.findViewById(R.id.play_layout).getVisibility() == View.VISIBLE;
            }
        }, 5000));

        ask.findViewById(R.id.consult).performClick();
        // Submit starts the client question list, and its intent is reused below to build that
        // screen.
        Intent list = TestBackend.nextStarted(host, ask);
        assertEquals(DDDoctorClientActvitity.class.getName(), list.getComponent().getClassName());
        assertEquals("咨询发布成功！", TestBackend.latestToast());
        // With only this one question posted, entry 0 of the result is the one just submitted.
        JsonObject question = TestBackend.post("get_user_question", "ss",
                YiXin.config.getString("key.account.session", null), "flag", "5")
                .getAsJsonArray("result").get(0).getAsJsonObject();
        assertEquals("孩子发烧39度怎么办", question.get("content").getAsString());
        assertEquals(1, question.getAsJsonArray("imgarr").size());
        assertEquals(1, question.getAsJsonArray("audioarr").size());

        // the unsolved tab lists it
        final DDDoctorClientActvitity mine = Robolectric.buildActivity(DDDoctorClientActvitity.class, list).setup().get();
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The list fills asynchronously, so the count is polled rather than read once.
                ListView questions = (ListView) mine.tabs[0].getView().findViewById(R.id.lv);
                return questions.getAdapter().getCount() == 1;
            }
        }, 5000));
    }
}
