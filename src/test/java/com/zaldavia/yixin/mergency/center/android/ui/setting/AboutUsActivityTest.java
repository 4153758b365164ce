/*
 * Opens the about screen with no setup and checks that its version line ends in "1.0", so any
 * label before the number may change but the number must stay last.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void showsTheVersion() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.tv_about_version)).getText().toString().endsWith("1.0"));
    }
}
