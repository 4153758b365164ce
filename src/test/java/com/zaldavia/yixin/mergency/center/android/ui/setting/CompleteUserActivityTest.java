/*
 * Fills in every field of the profile screen, saves it, and checks what the server then holds.
 * Picker rows are answered without opening their screens: answer clicks a row, takes the intent it
 * started, and feeds an OK result with the chosen value straight back to the profile. After
 * saving, the profile is read back with get_personal_info, and a fresh profile screen must show
 * the chosen sex.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.db.staticdb.PlaceDao;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class CompleteUserActivityTest {

    /**
     * Each call takes the next started intent, so it must follow directly the click that starts
     * that picker.
     */
    private static void answer(AppHost host, Activity screen, int row, Intent result) throws Exception {
        screen.findViewById(row).performClick();
        Intent asked = TestBackend.nextStarted(host, screen);
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, result);
    }

    @Test
    public void savesTheProfileToTheServer() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        TestBackend.register("13900000141", "secret123", "褚十二");
        TestBackend.logInThroughScreen(host, "13900000141", "secret123");

        final CompleteUserActivity profile = Robolectric.buildActivity(CompleteUserActivity.class).setup().get();
        ((EditText) profile.findViewById(R.id.user_name)).setText("褚大");
        profile.findViewById(R.id.sex_layout).performClick();
        ListView sexes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // Choosing row 1 of the sex dialog is what later makes a reopened screen show 女 (female).
        sexes.performItemClick(sexes.getChildAt(1), 1, 1);
        Calendar birthday = Calendar.getInstance();
        // clear() drops the current time, so the millis mark midnight of 21 July 1965 in the
        // default zone, and the reply must then hold 1965-07-21.
        birthday.clear();
        birthday.set(1965, Calendar.JULY, 21);
        answer(host, profile, R.id.birthday_layout, new Intent().putExtra("back_time", birthday.getTimeInMillis()));
        PlaceDao places = new PlaceDao(RuntimeEnvironment.getApplication());
        // Place results come from the bundled district table by area code: 110105 for the current
        // place and 510107 for the birthplace. The reply must contain both codes.
        answer(host, profile, R.id.place_province_layout, new Intent().putExtra("place", places.getDistrictInfoByAreaId("110105")));
        answer(host, profile, R.id.place_birth_layout, new Intent().putExtra("place", places.getDistrictInfoByAreaId("510107")));
        ((TextView) profile.findViewById(R.id.now_address)).setText("朝阳路1号");
        ((CommentTitleLayout) profile.findViewById(R.id.titlelayout)).getMsgTv().performClick();
        // Finishing is the sign that the save was done, so it is awaited for up to 5000 ms.
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return profile.isFinishing();
            }
        }, 5000));

        // The session stored in YiXin.config is passed as ss, so the reply is the logged-in user's
        // own stored profile.
        JsonObject saved = TestBackend.post("get_personal_info", "ss", YiXin.config.getString("key.account.session", null));
        String reply = saved.toString();
        assertTrue(reply, reply.contains("褚大") && reply.contains("1965-07-21") && reply.contains("110105")
                && reply.contains("510107") && reply.contains("朝阳路1号"));
        assertEquals("女", ((TextView) Robolectric.buildActivity(CompleteUserActivity.class).setup().get()
                .findViewById(R.id.sex)).getText().toString());
    }
}
