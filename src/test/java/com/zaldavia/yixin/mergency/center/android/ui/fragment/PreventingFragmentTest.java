/*
 * Logs a newly registered user in through the screen and opens the main activity on the preventing
 * tab. It checks that two of the tab's buttons start the guardian screens, the second with a type
 * extra of 1. It then checks that the refresh button replaces the tab's fragment with a new,
 * visible instance under the same tag.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.ui.MainActivity;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.preventing.CustodyMeActivity;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.preventing.MyMonitoringActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class PreventingFragmentTest {

    @Test
    public void itsButtonsOpenTheGuardianScreensAndRefreshReplacesTheMap() throws Exception {
        // The backend is started and the user is registered and logged in before MainActivity is
        // built, so the tab opens for a logged-in user.
        AppHost.server();
        AppHost host = new AppHost();
        TestBackend.register("13900001411", "secret123", "杨六");
        TestBackend.logInThroughScreen(host, "13900001411", "secret123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.radio_preventing)).setChecked(true);

        main.findViewById(R.id.view1).performClick();
        // Each click is checked against the intent it started before the next click, so the two
        // starts cannot be mixed up.
        assertEquals(CustodyMeActivity.class.getName(), TestBackend.nextStarted(host, main).getComponent().getClassName());
        main.findViewById(R.id.view3).performClick();
        Intent monitoring = TestBackend.nextStarted(host, main);
        assertEquals(MyMonitoringActivity.class.getName(), monitoring.getComponent().getClassName());
        assertEquals(1, monitoring.getIntExtra("type", -1));

        // The fragment is found by the tag radio_preventing, and after refresh that tag must point
        // at a different object, so reusing the old one would fail the test.
        Fragment before = main.getSupportFragmentManager().findFragmentByTag("radio_preventing");
        main.findViewById(R.id.refresh_button).performClick();
        Fragment after = main.getSupportFragmentManager().findFragmentByTag("radio_preventing");
        assertNotSame(before, after);
        assertTrue(after.isVisible());
    }
}
