/*
 * Walks the doctor application screen against the test server as one logged-in user. It chooses a
 * title, sees an incomplete submit refused, sets a department and a hospital, uploads two
 * certificates, submits, and checks on the server that the application state is 1. Started screens
 * never run. TestBackend.nextStarted takes the intent the screen started, and receiveResult hands
 * back the answer that screen would give. host must be assigned before certificate is used.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinCodeList;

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
public class WantBeDoctorActivityTest {

    private AppHost host;

    /**
     * Position doubles as the row id, and the child index equals the position only while the list
     * is unscrolled.
     */
    private void pick(int position) {
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        items.performItemClick(items.getChildAt(position), position, position);
    }

    /** The album gives a picture and the crop app writes its output, as on a phone. */
    private void certificate(Activity screen, int row) throws Exception {
        screen.findViewById(row).performClick();
        // The choice at position 1 starts the intent that is answered below with a picture URI.
        pick(1);
        File picture = new File(screen.getCacheDir(), "cert.png");
        // A 60 by 60 PNG is written first, so the returned URI names a real file.
        Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
                new FileOutputStream(picture));
        shadowOf(screen).receiveResult(TestBackend.nextStarted(host, screen), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        Intent crop = TestBackend.nextStarted(host, screen);
        // The crop intent carries its output URI in the "output" extra. A picture is written there
        // before OK comes back with no data, so the screen must read the crop from that file.
        Uri output = crop.getParcelableExtra("output");
        Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
                new FileOutputStream(output.getPath()));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
        // The upload goes to the server; success shows as a toast within 5000 ms.
        assertTrue(host.waitFor(TestBackend.toastIs("上传成功"), 5000));
    }

    @Test
    public void appliesWithTitleDepartmentHospitalAndCertificates() throws Exception {
        AppHost.server();
        host = new AppHost();
        TestBackend.register("13900000151", "secret123", "卫十三");
        TestBackend.logInThroughScreen(host, "13900000151", "secret123");
        final WantBeDoctorActivity apply = Robolectric.buildActivity(WantBeDoctorActivity.class).setup().get();

        // until the application state has come, the rows do nothing (the latest dialog is the
        // loading one till then)
        final Dialog[] titles = new Dialog[1];
        // Each poll clicks the row again until the latest dialog holds a dialog_list.
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                apply.findViewById(R.id.rl_duty).performClick();
                titles[0] = ShadowDialog.getLatestDialog();
                return titles[0] != null && titles[0].findViewById(R.id.dialog_list) != null;
            }
        }, 5000));
        // Position 2 of the dialog must show as jobtitle[2] in et_duty.
        pick(2);
        assertEquals(apply.getResources().getStringArray(R.array.jobtitle)[2],
                ((TextView) apply.findViewById(R.id.et_duty)).getText().toString());

        apply.findViewById(R.id.btn_submit).performClick();
        // The refusal toast is shown at once, with no wait.
        assertEquals("信息不全", TestBackend.latestToast());

        apply.findViewById(R.id.rl_recollection).performClick();
        Intent department = TestBackend.nextStarted(host, apply);
        // Default 0 tells a missing extra apart from the -1 sent while no department is chosen.
        assertEquals(-1, department.getIntExtra("chose_department_id", 0));
        shadowOf(apply).receiveResult(department, Activity.RESULT_OK, new Intent().putExtra("department_id", 3));
        // The department_id of 3 in the result is shown as getDepartmentByIndex(3).
        assertEquals(YiXinCodeList.getDepartmentByIndex(3),
                ((TextView) apply.findViewById(R.id.et_recollection)).getText().toString());

        // the hospital screen keeps the chosen hospital in my profile and returns
        apply.findViewById(R.id.rl_hospital).performClick();
        Intent hospital = TestBackend.nextStarted(host, apply);
        PersonalBaseInfo chosen = new PersonalBaseInfo();
        // The uid comes from the stored account key, so the profile update applies to the
        // logged-in user.
        chosen.uid = YiXin.config.getLong("key.account.uid", 0);
        chosen.hospital = "110000-110100-110105-朝阳医院";
        PersonalManager.getInstance().updatePersonalInfo(chosen);
        // The OK result has no data, so the screen has to take the hospital from the profile
        // updated above.
        shadowOf(apply).receiveResult(hospital, Activity.RESULT_OK, null);

        certificate(apply, R.id.iv_qualification);
        certificate(apply, R.id.iv_vocational_certificate);
        apply.findViewById(R.id.btn_submit).performClick();
        assertTrue(host.waitFor(TestBackend.toastIs("申请成功"), 5000));
        // Queried with the stored session; the state in the result must read "1" after a
        // successful apply.
        assertEquals("1", TestBackend.post("get_user_apply_auth_info", "ss",
                YiXin.config.getString("key.account.session", null), "flag", "0")
                .getAsJsonObject("result").get("state").getAsString());
    }
}
