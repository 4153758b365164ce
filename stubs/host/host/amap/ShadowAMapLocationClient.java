// Stand-in for AMap's location client (com.amap.api.location.AMapLocationClient, location 3.8.0),
// whose positioning needs AMap's servers and the device's radios. Each fix comes from the device's
// own location service instead: LocationManager.getLastKnownLocation for the GPS and network
// providers (tests set these with Robolectric's ShadowLocationManager). startLocation delivers one
// AMapLocation on the main looper, as the SDK does, and again every option interval (Robolectric's
// clock) unless the option asks for a single fix. Coordinates are passed on as the device gave them.
package host.amap;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AMapLocationClient.class, isInAndroidSdk = false)
public class ShadowAMapLocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            deliver();
        }
    };
    private Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocation lastFix;
    private boolean started;

    @Implementation
    protected void __constructor__(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context参数不能为null");
        }
        this.context = context.getApplicationContext();
    }

    @Implementation
    protected void setLocationOption(AMapLocationClientOption option) {
        if (option == null) {
            throw new IllegalArgumentException("LocationManagerOption参数不能为null");
        }
        this.option = option.clone();
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener参数不能为null");
        }
        this.listener = listener;
    }

    @Implementation
    protected void startLocation() {
        main.removeCallbacks(tick);
        started = true;
        main.post(tick);
    }

    @Implementation
    protected void stopLocation() {
        started = false;
        main.removeCallbacks(tick);
    }

    @Implementation
    protected boolean isStarted() {
        return started;
    }

    @Implementation
    protected AMapLocation getLastKnownLocation() {
        return lastFix;
    }

    @Implementation
    protected void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver() {
        if (!started) {
            return;
        }
        AMapLocation fix = locate();
        if (fix.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            lastFix = fix;
        }
        // Scheduled before the listener runs, so a listener that stops the client cancels it.
        if (option.isOnceLocation()) {
            started = false;
        } else {
            main.postDelayed(tick, option.getInterval() > 0 ? option.getInterval() : 2000);
        }
        if (listener != null) {
            listener.onLocationChanged(fix);
        }
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        AMapLocationMode mode = option.getLocationMode();
        Location gps = mode == AMapLocationMode.Battery_Saving ? null
                : manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location network = mode == AMapLocationMode.Device_Sensors ? null
                : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        Location device = network == null || (gps != null && gps.getTime() >= network.getTime()) ? gps : network;
        if (device == null) {
            AMapLocation none = new AMapLocation("");
            // The SDK's codes for "no fix": 14 when only GPS may be used, 13 when neither GPS nor
            // Wi-Fi/cell gives one. setErrorCode sets the SDK's own text for the code, and
            // getErrorInfo appends the detail after it, as the SDK formats it.
            none.setErrorCode(mode == AMapLocationMode.Device_Sensors
                    ? AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES
                    : AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP);
            none.setLocationDetail("LocationManager has no last known gps or network location");
            return none;
        }
        AMapLocation fix = new AMapLocation(device);
        // A network fix is always typed as Wi-Fi here, whereas the SDK also reports cell-based
        // fixes with LOCATION_TYPE_CELL.
        fix.setLocationType(device == gps ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_WIFI);
        if (option.isNeedAddress()) {
            // The address is the text Coordinates.describe gives for the point, not the street
            // address the SDK fetches from its servers.
            fix.setAddress(Coordinates.describe(fix.getLatitude(), fix.getLongitude()));
        }
        return fix;
    }
}
