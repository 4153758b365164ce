/*
 * Both tests start the local backend host, register an account, log in through the login screen
 * and then press the update check row on the settings screen. In the first test the app keeps its
 * own version, so the check starts the download screen with an .apk url. The test builds that
 * screen from the captured intent and polls until the state label shows the download-done string
 * and the upgrade file holds bytes. In the second test the package's versionName is raised to
 * "1.1" before the check, so the app must toast that it is already the latest version and start no
 * screen.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.entity.Constants;
import com.zaldavia.yixin.mergency.center.android.ui.DownloadManagerAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
        // AppHost.server() always comes before new AppHost() in these tests, and the host's
        // waitFor polls a condition until it holds or the timeout in milliseconds runs out.
        AppHost.server();
        AppHost host = new AppHost();
        TestBackend.register("13900000121", "secret123", "冯十");
        TestBackend.logInThroughScreen(host, "13900000121", "secret123");

        SettingManagersActivity settings = Robolectric.buildActivity(SettingManagersActivity.class).setup().get();
        settings.findViewById(R.id.tv_check_update).performClick();
        // nextStarted hands over the intent the settings screen started, so the download screen
        // can be built from that same intent with its url extra.
        Intent download = TestBackend.nextStarted(host, settings);
        assertEquals(DownloadManagerAct.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getStringExtra("url").endsWith(".apk"));

        final DownloadManagerAct screen = Robolectric.buildActivity(DownloadManagerAct.class, download).setup().get();
        final String done = screen.getString(R.string.download_apk_done);
        // The download finishes off the test thread, so the label is polled for up to 10000 ms
        // rather than read once.
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return done.equals(((TextView) screen.findViewById(R.id.tv_download_state)).getText().toString());
            }
        }, 10000));
        // A non-zero length shows that bytes were really written to the upgrade path, not just
        // that the label changed.
        assertTrue(new File(Constants.UPGRADE_APK_PATH).length() > 0);
    }

    @Test
    public void withNoNewerVersionTheCheckSaysSo() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        TestBackend.register("13900000122", "secret123", "冯十一");
        TestBackend.logInThroughScreen(host, "13900000122", "secret123");
        String name = RuntimeEnvironment.getApplication().getPackageName();
        // This rewrites the versionName that Robolectric's package manager reports for this app;
        // it must happen before the settings screen is built and the check compares versions.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(name).versionName = "1.1";

        SettingManagersActivity settings = Robolectric.buildActivity(SettingManagersActivity.class).setup().get();
        settings.findViewById(R.id.tv_check_update).performClick();
        assertTrue(host.waitFor(TestBackend.toastIs("已是最新版本"), 5000));
        // Null here means the settings screen started nothing, so no download screen was opened.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
