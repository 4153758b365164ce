/*
 * Checks the location upload path. After two befriended users log in, the client's last-known GPS
 * fix must reach the backend, appear in the friend's get_my_friends_lbs result and be cached in
 * the myLoaction config file. A 0,0 fix placed before login gets the early upload refused; the
 * real fix replaces it after a pause. Advancing the looper 181 s must then produce exactly one
 * more upload, for two records in all.
 */
package com.zaldavia.yixin.mergency.center.android.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.zaldavia.yixin.mergency.center.android.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class AmapServerTest {

    @Test
    public void startsAtLoginAndUploadsMyPosition() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        place(0, 0); // no real position yet: the server refuses it, and the service starts its client anew
        String[] friend = new String[1];
        // friendsLoggedIn returns ids with the logged-in user first and fills friend[0] with the
        // other user's session, so the array acts as an out-parameter.
        final long me = TestBackend.friendsLoggedIn(host, "13900000761", "13900000762", friend)[0];
        final String friendSession = friend[0];
        // A condition that never holds turns each waitFor below into a plain wait of the given
        // milliseconds while the host keeps running background work.
        Callable<Boolean> never = new Callable<Boolean>() {
            public Boolean call() {
                return false;
            }
        };
        host.waitFor(never, 1000);
        // Placed only after the one-second pause, so the refused 0,0 attempt has already happened
        // before the real fix is available.
        place(30.25, 120.17);

        // my friend sees me on his map
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                for (JsonElement e : TestBackend.post("get_my_friends_lbs", "ss", friendSession).getAsJsonArray("result")) {
                    if (e.getAsJsonObject().get("uid").getAsLong() == me) {
                        // The backend reports gps as longitude then latitude, so latitude 30.25
                        // and longitude 120.17 must read [120.17,30.25]. The string comparison
                        // also fixes the exact number formatting.
                        return e.getAsJsonObject().get("gps").toString().equals("[120.17,30.25]");
                    }
                }
                return false;
            }
        }, 5000));
        assertTrue("30.25".equals(YiXin.config.getString("lat", null, "myLoaction")));

        // one location client goes on after the refusals, uploading once every three minutes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        host.waitFor(never, 1000);
        // Two records: the upload seen above plus one from the timer, since 181 s is one second
        // past the three-minute period.
        assertEquals(2, TestBackend.post("get_damoclean_lbs_now", "ss", YiXin.config.getString("key.account.session", null),
                "userid", String.valueOf(me)).getAsJsonArray("result").size());
    }

    /**
     * Sets the Robolectric LocationManager's last-known GPS fix, stamped with the current time;
     * this is the only position the test feeds the app.
     */
    private static void place(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }
}
