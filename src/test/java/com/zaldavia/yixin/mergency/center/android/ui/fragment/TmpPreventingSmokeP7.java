package com.zaldavia.yixin.mergency.center.android.ui.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.ui.MainActivity;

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
public class TmpPreventingSmokeP7 {
    @Test
    public void smoke() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.25); here.setLongitude(120.17); here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        String[] s = new String[1];
        long[] ids = TestBackend.friendsLoggedIn(host, "13900000791", "13900000792", s);
        TestBackend.post("update_my_location", "ss", s[0], "latitude", "30.26", "longitude", "120.18", "address", "x", "state", "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final PreventingFragment f = new PreventingFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).hide(f).commitNow();
        main.getSupportFragmentManager().beginTransaction().show(f).commitNow();
        final ShadowAMap map = Shadow.extract(((MapView) f.getView().findViewById(R.id.map)).getMap());
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Marker m : map.getMarkers()) System.out.println("M " + m.getTitle() + " " + m.getPosition());
                System.out.println("num1 " + ((TextView) f.getView().findViewById(R.id.num1)).getText());
                return map.getMarkers().size() >= 2;
            }
        }, 5000));
        f.getView().findViewById(R.id.view1).performClick();
        System.out.println("NEXT " + shadowOf(main).getNextStartedActivity());
        f.getView().findViewById(R.id.my_route).performClick();
        System.out.println("NEXT " + shadowOf(main).getNextStartedActivity());
    }
}
