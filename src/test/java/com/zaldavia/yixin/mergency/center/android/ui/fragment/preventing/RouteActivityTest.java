/*
 * Checks that RouteActivity draws a guarded person's track and fence, and that it opens the fence
 * editor. The test uploads three positions for the friend and sets a triangular fence. It then
 * opens the route screen with the guarded entry read back from the server. The drawn map is read
 * through ShadowAMap, whose markers are found by title prefix.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.preventing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.util.concurrent.Callable;

import host.AppHost;
import host.amap.ShadowAMap;

@RunWith(RobolectricTestRunner.class)
public class RouteActivityTest {

    /** The marker whose title starts with the given words, or null. */
    static Marker marker(ShadowAMap map, String title) {
        // Markers with a null title are skipped, and titles are trimmed before the prefix test.
        // The first match in getMarkers order wins.
        for (Marker m : map.getMarkers()) {
            if (m.getTitle() != null && m.getTitle().trim().startsWith(title)) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void drawsTheTrackEndingAtTheLatestPositionAndTheFence() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        Guarding g = new Guarding(host, "13900000741", "13900000742");
        // The first upload is expected as the start marker and the last as the current one.
        g.friendAt(30.01, 120.01);
        g.friendAt(30.02, 120.02);
        g.friendAt(30.03, 120.03);
        TestBackend.post("set_user_activity_range", "ss", Guarding.mySession(), "uid", "" + g.friend,
                "ar_msg", "30.0,120.0-30.0,120.1-30.1,120.1");

        RouteActivity route = Robolectric.buildActivity(RouteActivity.class, new Intent(RuntimeEnvironment
                .getApplication(), RouteActivity.class).putExtra("bean", g.guarded())).setup().get();
        // The map is unwrapped to its shadow so that markers and polygons can be read.
        final ShadowAMap map = Shadow.extract(((MapView) route.findViewById(R.id.map)).getMap());
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until both the current marker and the fence polygon are drawn.
                return marker(map, "当前位置") != null && map.getPolygons().size() == 1;
            }
        }, 5000));
        assertEquals(new LatLng(30.03, 120.03), marker(map, "当前位置").getPosition());
        assertEquals(new LatLng(30.01, 120.01), marker(map, "起始位置").getPosition());
        // The three-point fence gives a polygon of three points.
        assertEquals(3, map.getPolygons().get(0).getPoints().size());

        // 设置围栏 opens the fence editor for the guarded person
        route.findViewById(R.id.tv_right).performClick();
        // The uid extra is read with default 0, so matching g.friend shows it was set.
        Intent fence = shadowOf(route).getNextStartedActivity();
        assertEquals(FenceActivity.class.getName(), fence.getComponent().getClassName());
        assertEquals(g.friend, fence.getLongExtra("uid", 0));
    }
}
