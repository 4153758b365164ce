// Stand-in for where AMap's BitmapDescriptorFactory gets its Context (the map engine's static
// context, set when the SDK's native map starts): it is the application here, so fromResource
// decodes the app's own drawables as on a device.
package host.amap;

import android.content.Context;

import com.amap.api.maps.model.BitmapDescriptorFactory;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = BitmapDescriptorFactory.class, isInAndroidSdk = false)
public class ShadowBitmapDescriptorFactory {
    @Implementation
    protected static Context getContext() {
        return RuntimeEnvironment.getApplication();
    }
}
