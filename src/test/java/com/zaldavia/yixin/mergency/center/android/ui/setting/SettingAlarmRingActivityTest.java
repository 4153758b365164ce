/*
 * Toggles the notification switches and checks three things: each change is written to
 * YiXin.config at once, the dependent rows are hidden, and a new settings screen reads the values
 * back. Vibration starts checked. Turning sound off hides the new-message sound row, and turning
 * off new-message notification hides the sound settings row.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingAlarmRingActivityTest {

    @Test
    public void switchesAreStoredAndShownAgain() {
        SettingAlarmRingActivity settings = Robolectric.buildActivity(SettingAlarmRingActivity.class).setup().get();
        CheckBox vibration = (CheckBox) settings.findViewById(R.id.cbSetVibration);
        CheckBox sound = (CheckBox) settings.findViewById(R.id.cbSetVoice);
        assertTrue(vibration.isChecked());
        vibration.performClick();
        sound.performClick();
        // The reads default to true, so false here proves the click stored an explicit false.
        assertFalse(YiXin.config.getBoolean("key.mms.notification.vibration", true));
        assertFalse(YiXin.config.getBoolean("key.mms.notification.sound", true));
        assertEquals(View.GONE, settings.findViewById(R.id.layNewMessageVoice).getVisibility());

        ((CheckBox) settings.findViewById(R.id.cbAcceptNewMessage)).performClick();
        assertFalse(YiXin.config.getBoolean("key.mms.notification", true));
        assertEquals(View.GONE, settings.findViewById(R.id.laySetVoice).getVisibility());

        // A fresh screen must load its switches from YiXin.config, not keep the first screen's
        // state.
        SettingAlarmRingActivity again = Robolectric.buildActivity(SettingAlarmRingActivity.class).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.cbSetVibration)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.cbAcceptNewMessage)).isChecked());
    }
}
