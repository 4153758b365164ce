// Stand-in for AMap's map view (com.amap.api.maps.MapView, 3dmap 6.9.2), which starts the SDK's
// native map engine and its network access. Here it is a plain, empty FrameLayout that inflates
// from layouts with any of its constructors, follows the lifecycle calls (getLifecycle()) and
// hands out one AMap whose work ShadowAMap does.
package host.amap;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.MapView;
import com.autonavi.amap.mapcore.interfaces.IAMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(value = MapView.class, isInAndroidSdk = false)
public class ShadowMapView extends ShadowViewGroup {
    @RealObject
    private MapView realMapView;
    private AMap map;
    private String lifecycle = "constructed";

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void __constructor__(Context context, AttributeSet attrs) {
    }

    @Implementation
    protected void __constructor__(Context context, AttributeSet attrs, int defStyle) {
    }

    @Implementation
    protected void __constructor__(Context context, AMapOptions options) {
    }

    @Implementation
    protected AMap getMap() {
        if (map == null) {
            // AMap's own constructor only keeps the engine delegate; ShadowAMap does the work.
            map = ReflectionHelpers.callConstructor(AMap.class,
                    ReflectionHelpers.ClassParameter.from(IAMap.class, null));
        }
        return map;
    }

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        lifecycle = "created";
    }

    @Implementation
    protected void onResume() {
        lifecycle = "resumed";
    }

    @Implementation
    protected void onPause() {
        lifecycle = "paused";
    }

    @Implementation
    protected void onDestroy() {
        lifecycle = "destroyed";
        if (map != null) {
            ((ShadowAMap) Shadow.extract(map)).onMapDestroyed();
        }
    }

    @Implementation
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Implementation
    protected void onLowMemory() {
    }

    @Implementation
    protected void setVisibility(int visibility) {
        // Only View's own setVisibility runs here; the SDK's MapView also shows or hides its map
        // surface with it.
        reflector(ViewReflector.class, realMapView).setVisibility(visibility);
    }

    /** "constructed", "created", "resumed", "paused" or "destroyed": the last lifecycle call. */
    public String getLifecycle() {
        return lifecycle;
    }

    @ForType(View.class)
    interface ViewReflector {
        @Direct
        void setVisibility(int visibility);
    }
}
