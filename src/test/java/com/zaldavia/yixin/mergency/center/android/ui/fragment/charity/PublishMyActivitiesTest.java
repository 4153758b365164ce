/*
 * Publishes an organisation's activity through its two screens and checks the result on the
 * backend's published-record page. An organisation is created directly on the server to obtain an
 * oid, and the first screen is opened for a new activity. Dates use next year so that they lie in
 * the future. The first screen refuses an end date before the start date and moves to step two,
 * which rejects an oversized amount; finishing step two returns OK to the first screen, and that
 * screen then sets a result carrying the oid.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.charity;

import static com.zaldavia.yixin.mergency.center.android.ui.fragment.charity.InstitutionalApplicationTest.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.widget.WheelViewDialogNoLimit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class PublishMyActivitiesTest {

    @Test
    public void publishesAnActivityInTwoStepsWithDatesToCome() throws Exception {
        AppHost.server();
        final AppHost host = new AppHost();
        TestBackend.register("13900000831", "secret123", "蒋八三");
        TestBackend.logInThroughScreen(host, "13900000831", "secret123");
        String ss = YiXin.config.getString("key.account.session", "");
        // set_org_apply returns the new org_id, which becomes the "oid" extra and, at the end, the
        // key for the published-record page.
        String oid = TestBackend.post("set_org_apply", "ss", ss, "name", "钱塘救援队")
                .getAsJsonObject("result").get("org_id").getAsString();
        // Next year keeps every chosen date in the future whenever the test runs.
        int next = Calendar.getInstance().get(Calendar.YEAR) + 1;

        // as the organisation's page opens it for a new activity (CommWebViewActivity's gotoPublish)
        final PublishMyActivities publish = Robolectric.buildActivity(PublishMyActivities.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishMyActivities.class).putExtra("oid", oid).putExtra("aid", "")).setup().get();
        InstitutionalApplicationTest.uploadPicture(host, publish, publish.findViewById(R.id.ll_poster));
        // Start is set to 10 March and end to 1 March, so the end-before-start check must fire on
        // the end result.
        publish.findViewById(R.id.ll_time_start).performClick();
        shadowOf(publish).receiveResult(TestBackend.nextStarted(host, publish), Activity.RESULT_OK,
                new Intent().putExtra("back_time", day(next, 3, 10)));
        publish.findViewById(R.id.ll_time_end).performClick();
        shadowOf(publish).receiveResult(TestBackend.nextStarted(host, publish), Activity.RESULT_OK,
                new Intent().putExtra("back_time", day(next, 3, 1)));
        assertEquals("结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast());
        // the picker opens on the date to come and gives it back: no upper limit
        publish.findViewById(R.id.ll_time_start).performClick();
        Intent open = TestBackend.nextStarted(host, publish);
        assertEquals(WheelViewDialogNoLimit.class.getName(), open.getComponent().getClassName());
        // The picker is built from the very intent the screen sent; pressing OK without turning a
        // wheel returns the date it was opened on. This shows that the start date was kept after
        // the refused end date and that the picker sets no upper bound.
        WheelViewDialogNoLimit picker = Robolectric.buildActivity(WheelViewDialogNoLimit.class, open).setup().get();
        picker.findViewById(R.id.wheel_ok).performClick();
        assertEquals(day(next, 3, 10), shadowOf(picker).getResultIntent().getLongExtra("back_time", 0));
        publish.findViewById(R.id.ll_time_end).performClick();
        shadowOf(publish).receiveResult(TestBackend.nextStarted(host, publish), Activity.RESULT_OK,
                new Intent().putExtra("back_time", day(next, 3, 12)));
        // 12 March is after the 10 March start, so this end date is accepted and shown as
        // "<year>-03-12".
        assertEquals(next + "-03-12", ((TextView) publish.findViewById(R.id.et_time_end)).getText().toString());
        ((EditText) publish.findViewById(R.id.et_name)).setText("湖边急救培训");
        ((EditText) publish.findViewById(R.id.et_num)).setText("30");
        ((EditText) publish.findViewById(R.id.et_content)).setText("心肺复苏演练");
        // btn_next does not submit; it starts PublishMyActivitiesStepTwo, whose intent is captured
        // next.
        publish.findViewById(R.id.btn_next).performClick();

        Intent second = TestBackend.nextStarted(host, publish);
        final PublishMyActivitiesStepTwo two = Robolectric.buildActivity(PublishMyActivitiesStepTwo.class, second).setup().get();
        // radio_1 is the choice that reveals the price row; the other fields are filled only after
        // that.
        two.findViewById(R.id.radio_1).performClick();
        assertEquals(View.VISIBLE, two.findViewById(R.id.ll_price).getVisibility());
        ((EditText) two.findViewById(R.id.et_price)).setText("99999999999");
        ((EditText) two.findViewById(R.id.et_content)).setText("购买救生衣");
        ((EditText) two.findViewById(R.id.et_contact)).setText("蒋八三");
        ((EditText) two.findViewById(R.id.et_phone)).setText("13900000831");
        two.findViewById(R.id.btn_submit).performClick();
        // 99999999999 is outside 1 to 999999999, so the submit is refused locally; "500" is then
        // accepted.
        assertEquals("金额必须在1~999999999之间", TestBackend.latestToast());
        ((EditText) two.findViewById(R.id.et_price)).setText("500");
        two.findViewById(R.id.btn_submit).performClick();
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return two.isFinishing() && shadowOf(two).getResultCode() == Activity.RESULT_OK;
            }
        }, 5000));
        // The step-two result is delivered with null data; the first screen still has to set its
        // own result with the oid it was opened with.
        shadowOf(publish).receiveResult(second, Activity.RESULT_OK, null);
        assertEquals(oid, shadowOf(publish).getResultIntent().getStringExtra("oid"));

        InputStream in = new URL("http://api.example/firstaid/innerweb/cooperation/pubrecord.php?oid=" + oid + "&ss=" + ss).openStream();
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        // Bytes are collected until read() returns -1 and only then decoded as UTF-8, so
        // multi-byte characters split across reads are never decoded by halves.
        for (int b; (b = in.read()) >= 0; ) {
            page.write(b);
        }
        assertTrue(page.toString("UTF-8").contains("<li>湖边急救培训</li>"));
    }
}
