/*
 * Covers the organisation application form and supplies two helpers that the activity-publishing
 * test reuses. uploadPicture walks the album-then-crop flow: it writes real JPEG files where the
 * screen will look for them, feeds each started intent back as an OK result, and waits for the
 * upload toast. day builds the millisecond value that a date picker returns under "back_time". The
 * test is refused when only the name is filled in, then passes once the logo, founding date and
 * every text field are set.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.charity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.ui.widget.WheelViewDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class InstitutionalApplicationTest {

    /** Taps the picture row, takes a picture from the album, crops it as the crop app would; waits for the upload. */
    static void uploadPicture(AppHost host, Activity screen, View row) throws Exception {
        row.performClick();
        // The row shows a list dialog; item 1 is the album choice, which makes the screen start a
        // picker activity that nextStarted then returns.
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        // A 40×40 bitmap is compressed into the cache directory so the returned Uri names a file
        // that really exists and decodes.
        File picture = new File(screen.getCacheDir(), "album.jpg");
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90,
                new FileOutputStream(picture));
        // The album result hands back only the file Uri; the screen answers it by starting the
        // crop intent read next.
        shadowOf(screen).receiveResult(TestBackend.nextStarted(host, screen), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        Intent crop = TestBackend.nextStarted(host, screen);
        // The crop request names its own output Uri, and the cropped image must be written there,
        // because the OK result below carries no data and the screen reads that path.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90,
                new FileOutputStream(output.getPath()));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The upload is asynchronous, so the helper blocks until its success toast or five
        // seconds; callers may tap other rows only after it returns.
        assertTrue(host.waitFor(TestBackend.toastIs("上传成功"), 5000));
    }

    /**
     * month is 1-based here and converted to Calendar's 0-based month; clear() zeroes every time
     * field, so the value is local midnight. For example, day(2012, 6, 1) sets month 5, i.e. June
     * 1 at 00:00:00.000, which the form shows as "2012-06-01".
     */
    static long day(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.getTimeInMillis();
    }

    @Test
    public void refusesAnIncompleteFormThenAppliesWithLogoAndDate() throws Exception {
        AppHost.server();
        final AppHost host = new AppHost();
        TestBackend.register("13900000821", "secret123", "卫八二");
        TestBackend.logInThroughScreen(host, "13900000821", "secret123");

        final InstitutionalApplication apply = Robolectric.buildActivity(InstitutionalApplication.class).setup().get();
        ((EditText) apply.findViewById(R.id.et_name)).setText("西湖救援队");
        // Only et_name is filled and no logo is uploaded, so the submit is refused with "请填写完整"
        // and no request is awaited.
        apply.findViewById(R.id.btn_application).performClick();
        assertEquals("请填写完整", TestBackend.latestToast());

        uploadPicture(host, apply, apply.findViewById(R.id.ll_logo));
        apply.findViewById(R.id.ll_time).performClick();
        Intent picker = TestBackend.nextStarted(host, apply);
        assertEquals(WheelViewDialog.class.getName(), picker.getComponent().getClassName());
        // The date comes back as a long in "back_time", the same extra the picker result uses, and
        // the screen formats it as yyyy-MM-dd.
        shadowOf(apply).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("back_time", day(2012, 6, 1)));
        assertEquals("2012-06-01", ((TextView) apply.findViewById(R.id.et_time)).getText().toString());
        ((EditText) apply.findViewById(R.id.et_fa_ren)).setText("卫八二");
        ((EditText) apply.findViewById(R.id.et_xing_zhi)).setText("民间公益");
        ((EditText) apply.findViewById(R.id.et_explain)).setText("水上救援");
        ((EditText) apply.findViewById(R.id.et_phone)).setText("13900000821");
        ((EditText) apply.findViewById(R.id.et_address)).setText("杭州西湖区");
        ((EditText) apply.findViewById(R.id.et_web)).setText("http://rescue.example");
        apply.findViewById(R.id.btn_application).performClick();
        // Success needs both the toast and the screen finishing itself, so a toast without
        // closing, or closing without the toast, fails after five seconds.
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "提交成功".equals(TestBackend.latestToast()) && apply.isFinishing();
            }
        }, 5000));
    }
}
