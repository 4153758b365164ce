/*
 * Drives the SOS tab of the main activity against the test backend. One test links an emergency
 * contact and checks that a long press on the help button sends a message that reaches the
 * contact. Another checks that the same press with no contact opens the contacts screen with the
 * SOSFragment flag. A third checks each button's target screen, and checks that the red dot
 * appears once an unread row is stored and the main activity's broadcast is sent. Every test
 * starts the backend, registers, logs in through the screen and only then builds MainActivity.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.db.dao.PushMessageManagerDao;
import com.zaldavia.yixin.mergency.center.android.entity.PushMessageManagerInfo;
import com.zaldavia.yixin.mergency.center.android.ui.ConsultQuestionActivity;
import com.zaldavia.yixin.mergency.center.android.ui.MainActivity;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment.AddStrawActivity;
import com.zaldavia.yixin.mergency.center.android.ui.setting.LinkManActivity;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SOSFragmentTest {

    /**
     * Gives the shadowed location manager a last known GPS fix at 31.23, 121.47, so that a
     * position exists before the long press; the tests that press the help button call this first.
     */
    private static void here() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void aLongPressSendsTheSosToMyEmergencyContacts() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        long me = TestBackend.register("13900001301", "secret123", "卫五");
        long contact = TestBackend.register("13900001302", "secret123", "蒋六");
        // The contact is linked using the caller's own session, with the contact's uid as
        // linkman_id.
        TestBackend.post("set_rescue_card_linkman", "ss", TestBackend.session("13900001301", "secret123"),
                "linkman_id", String.valueOf(contact));
        // The contact's session is taken now so that their messages can be read after the SOS is
        // sent.
        final String contactSession = TestBackend.session("13900001302", "secret123");
        TestBackend.logInThroughScreen(host, "13900001301", "secret123");
        here();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.iv_emer_help).performLongClick();
        // The send is not checked at once; instead the test waits up to 5000 ms for its toast
        // text.
        assertTrue(host.waitFor(TestBackend.toastIs("求救信息已发送"), 5000));
        String messages = TestBackend.post("get_message", "ss", contactSession).getAsJsonArray("messages").toString();
        // The contact's messages must contain the SOM type and the sender's uid, and the raw
        // messages string is passed as the failure text so a failure shows what came back.
        assertTrue(messages, messages.contains("SOM") && messages.contains(String.valueOf(me)));
    }

    @Test
    public void withoutContactsTheEmergencyButtonAsksForOne() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        TestBackend.register("13900001311", "secret123", "沈七");
        TestBackend.logInThroughScreen(host, "13900001311", "secret123");
        here();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // With no contact linked, the same long press is expected to start LinkManActivity with
        // the SOSFragment flag set to true, instead of sending.
        main.findViewById(R.id.iv_emer_help).performLongClick();
        Intent contacts = TestBackend.nextStarted(host, main);
        assertEquals(LinkManActivity.class.getName(), contacts.getComponent().getClassName());
        assertTrue(contacts.getBooleanExtra("SOSFragment", false));
    }

    @Test
    public void itsButtonsOpenTheirScreensAndTheDotCountsUnreadDoctorAnswers() throws Exception {
        AppHost.server();
        final AppHost host = new AppHost();
        long me = TestBackend.register("13900001321", "secret123", "韩八");
        TestBackend.logInThroughScreen(host, "13900001321", "secret123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView notice = (TextView) main.findViewById(R.id.tv_notify);
        // The clicks wait until the notice has text, because tv_notify is itself one of the
        // buttons checked below.
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return notice.getText().length() > 0;
            }
        }, 5000));
        // buttons and screens are parallel arrays: a click on buttons[i] must start screens[i].
        int[] buttons = {R.id.tv_familyly, R.id.tv_friend, R.id.tv_dd_doctor, R.id.tv_notify};
        Class<?>[] screens = {LinkManActivity.class, AddStrawActivity.class, ConsultQuestionActivity.class,
                CommWebViewActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), TestBackend.nextStarted(host, main).getComponent().getClassName());
        }

        final View dot = main.findViewById(R.id.red_point);
        // Before any row is stored, the dot must be hidden.
        assertEquals(View.GONE, dot.getVisibility());
        // A DDM row with msg_status 0 for this user is written straight into the local table
        // through the DAO, without going through the backend.
        PushMessageManagerInfo answer = new PushMessageManagerInfo();
        answer.setUid(me);
        answer.setMoblie("13900001321");
        answer.setType("DDM");
        answer.setMsg_status("0");
        answer.setMsg_id("41");
        new PushMessageManagerDao().insertInfo(answer);
        // The test relies on this broadcast, whose action is MainActivity's class name, to make
        // the tab recount; it then polls the dot for up to 3000 ms.
        main.sendBroadcast(new Intent("com.zaldavia.yixin.mergency.center.android.ui.MainActivity"));
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dot.getVisibility() == View.VISIBLE;
            }
        }, 3000));
    }
}
