/*
 * Drives the volunteer application screen end to end against the test backend. Profile fields are
 * written to the server and the test waits until login has copied them into the local profile
 * cache; only then is the screen built, so it prefills from that cache. A send without a blood
 * type is refused, a blood type is picked from a dialog, and the resend must reach both the server
 * and the cached profile.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.charity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.ui.widget.WheelViewDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ApplicantActivityTest {

    @Test
    public void startsFromMyProfileRefusesAMissingFieldThenApplies() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        final long uid = TestBackend.register("13900000811", "secret123", "褚八一");
        // The region codes posted here must come back as the place-name strings asserted below,
        // and sex "1" as "男". No blood field is posted, so the first send has something missing.
        TestBackend.post("update_personal_info", "ss", TestBackend.session("13900000811", "secret123"), "sex", "1",
                "birthday", "1990-05-01", "birth_place", "330106", "live_place", "330102", "live_placeinfo", "文三路1号");
        TestBackend.logInThroughScreen(host, "13900000811", "secret123");
        // The condition reads PersonalManager's copy of the profile, not the server, so it only
        // turns true once the post-login sync has stored the posted live_place.
        host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "330102".equals(PersonalManager.getInstance().queryPersonalInfo(uid).live_place);
            }
        }, 5000);

        ApplicantActivity apply = Robolectric.buildActivity(ApplicantActivity.class).setup().get();
        assertEquals("男", ((TextView) apply.findViewById(R.id.gender)).getText().toString());
        assertEquals("浙江省-杭州市-西湖区", ((TextView) apply.findViewById(R.id.birthplace)).getText().toString());
        assertEquals("浙江省-杭州市-上城区", ((TextView) apply.findViewById(R.id.address)).getText().toString());
        apply.findViewById(R.id.birthday).performClick();
        // The birthday row opens WheelViewDialog rather than an in-place picker, seeding it with
        // the stored birthday under "old_date".
        Intent picker = shadowOf(apply).getNextStartedActivity();
        assertEquals(WheelViewDialog.class.getName(), picker.getComponent().getClassName());
        assertEquals("1990-05-01", picker.getStringExtra("old_date"));

        TextView send = ((CommentTitleLayout) apply.findViewById(R.id.layout_title)).getRightTextView();
        send.performClick();   // no blood type yet
        // Read at once with no wait, so the missing-field check runs on the main thread before any
        // request is made.
        assertEquals("请完善资料", TestBackend.latestToast());

        apply.findViewById(R.id.blood).performClick();
        ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // Position 1 of the dialog list is the second entry; the screen must show it as "A型" and,
        // after submit, the cached profile must hold blood "1".
        types.performItemClick(types.getChildAt(1), 1, 1);
        assertEquals("A型", ((TextView) apply.findViewById(R.id.blood)).getText().toString());
        send.performClick();
        assertTrue(host.waitFor(TestBackend.toastIs("志愿者申请已提交，请耐心等待..."), 5000));
        // Reads the stored apply info with the session the app saved at login, flag "2"; the
        // submitted application is expected to report state "1".
        assertEquals("1", TestBackend.post("get_user_apply_auth_info", "ss",
                YiXin.config.getString("key.account.session", ""), "flag", "2").getAsJsonObject("result").get("state").getAsString());
        assertEquals("1", PersonalManager.getInstance().queryPersonalInfo(uid).blood);
    }
}
