/*
 * Edits a guarded friend's fence on the map screen and checks what is saved on the backend. open
 * passes the friend's uid and a fixed position; map pulls the shadowed map out of the MapView so
 * clicks, drags and info-window taps can be simulated. points rebuilds the fence from the titled
 * markers, whose titles are the point indexes, while the untitled fixed marker is skipped. The
 * tests cover the three-point minimum, saving, loading a stored fence, a four-point cap, dragging,
 * and deletion with renumbering.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.preventing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import host.AppHost;
import host.amap.ShadowAMap;

@RunWith(RobolectricTestRunner.class)
public class FenceActivityTest {

    private static FenceActivity open(long uid) {
        return Robolectric.buildActivity(FenceActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FenceActivity.class).putExtra("uid", uid).putExtra("gps", new LatLng(30.05, 120.05))).setup().get();
    }

    private static ShadowAMap map(FenceActivity fence) {
        return Shadow.extract(((MapView) fence.findViewById(R.id.map)).getMap());
    }

    /** The numbered fence points (the titled markers) by title. */
    private static List<LatLng> points(ShadowAMap map) {
        List<LatLng> out = new ArrayList<LatLng>();
        for (Marker m : map.getMarkers()) {
            if (m.getTitle() != null) {
                // The list grows with nulls up to the title's index before that index is set, so
                // markers may arrive in any order: titles "2", "0", "1" give [null, null, p2],
                // then p0 and p1 fill the gaps. A gap left null shows a missing number.
                while (out.size() <= Integer.parseInt(m.getTitle())) {
                    out.add(null);
                }
                out.set(Integer.parseInt(m.getTitle()), m.getPosition());
            }
        }
        return out;
    }

    @Test
    public void opensWithNoFenceRefusesTwoPointsAndSavesThree() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        Guarding g = new Guarding(host, "13900000751", "13900000752");

        final FenceActivity fence = open(g.friend);   // the server has no fence for him: an empty one
        ShadowAMap map = map(fence);
        // The condition never turns true, so this only lets 500 ms pass for any fence load to run
        // before the list is checked as empty.
        host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return false;
            }
        }, 500);
        assertEquals(0, points(map).size());

        map.clickMap(new LatLng(30.0, 120.0));
        map.clickMap(new LatLng(30.0, 120.1));
        fence.findViewById(R.id.tv_right).performClick();
        // Two points are below the minimum of three, so saving is refused and the screen stays
        // open.
        assertEquals("围栏至少3个点", TestBackend.latestToast());

        map.clickMap(new LatLng(30.1, 120.1));
        fence.findViewById(R.id.tv_right).performClick();
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return fence.isFinishing();
            }
        }, 5000));
        // The fence is saved as "lat,lng" pairs joined by "-" in the order they were clicked.
        assertEquals("30.0,120.0-30.0,120.1-30.1,120.1", TestBackend.post("get_user_activity_range", "ss",
                Guarding.mySession(), "uid", "" + g.friend).get("result").getAsString());
    }

    @Test
    public void fencePointRules() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        Guarding g = new Guarding(host, "13900000753", "13900000754");
        TestBackend.post("set_user_activity_range", "ss", Guarding.mySession(), "uid", "" + g.friend,
                "ar_msg", "30.0,120.0-30.0,120.1-30.1,120.1");

        // the stored fence comes back as numbered points
        FenceActivity fence = open(g.friend);
        final ShadowAMap map = map(fence);
        // The stored string comes back as markers titled 0 to 2 once the asynchronous load
        // finishes.
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return points(map).size() == 3;
            }
        }, 5000));

        // a fourth point is taken, a fifth is not
        map.clickMap(new LatLng(30.1, 120.0));
        // The fourth click is taken and the fifth ignored: both the markers and the polygon stay
        // at four points.
        map.clickMap(new LatLng(30.2, 120.2));
        assertEquals(4, points(map).size());
        assertEquals(4, map.getPolygons().get(0).getPoints().size());

        // dragging moves the point and the outline with it
        Marker second = null;
        for (Marker m : map.getMarkers()) {
            if ("1".equals(m.getTitle())) {
                second = m;
            }
        }
        // Moving marker "1" must also move vertex 1 of the outline, so the polygon follows the
        // markers.
        map.dragMarker(second, new LatLng(29.9, 120.1));
        assertEquals(new LatLng(29.9, 120.1), map.getPolygons().get(0).getPoints().get(1));

        // deleting it renumbers the points after it
        map.clickInfoWindow(second);
        List<LatLng> left = points(map);
        assertEquals(3, left.size());
        assertEquals(new LatLng(30.1, 120.1), left.get(1));
        assertEquals(3, map.getPolygons().get(0).getPoints().size());

        // the fixed marker is no fence point: its info window deletes nothing
        for (Marker m : map.getMarkers()) {
            if (m.getTitle() == null) {
                map.clickInfoWindow(m);
            }
        }
        assertEquals(3, points(map).size());
    }
}
