// Stand-in for the AMap map controller (com.amap.api.maps.AMap, 3dmap 6.9.2), whose work happens
// in the SDK's native map engine. Nothing is rendered: added markers, polylines and polygons are
// the SDK's own overlay classes (see OverlayDelegate) kept in lists a test can read
// (getMarkers() ...); camera updates set the camera position; listeners, UI settings and the
// my-location settings are kept; a LocationSource is activated while my-location is enabled, as
// the SDK does. clickMap/clickInfoWindow/dragMarker play a user's touches to the listeners.
package host.amap;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.autonavi.amap.mapcore.AbstractCameraUpdateMessage;
import com.autonavi.amap.mapcore.interfaces.IMarker;
import com.autonavi.amap.mapcore.interfaces.IPolygon;
import com.autonavi.amap.mapcore.interfaces.IPolyline;
import com.autonavi.amap.mapcore.interfaces.IUiSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(value = AMap.class, isInAndroidSdk = false)
public class ShadowAMap {
    private static final float MIN_ZOOM = 3, MAX_ZOOM = 20;

    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final List<Polygon> polygons = new ArrayList<Polygon>();
    private int ids;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
    private UiSettings uiSettings;
    private int mapType = AMap.MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private int myLocationType = AMap.LOCATION_TYPE_LOCATE;
    private MyLocationStyle myLocationStyle;
    private LocationSource locationSource;
    private boolean sourceActive;
    private Location myLocation;
    private AMap.OnMapClickListener mapClickListener;
    private AMap.OnMarkerClickListener markerClickListener;
    private AMap.OnMarkerDragListener markerDragListener;
    private AMap.OnInfoWindowClickListener infoWindowClickListener;
    private AMap.InfoWindowAdapter infoWindowAdapter;

    // --- overlays -------------------------------------------------------------------------

    @Implementation
    protected Marker addMarker(MarkerOptions options) {
        return OverlayDelegate.add(IMarker.class, new OverlayDelegate.Wrapper<IMarker, Marker>() {
            @Override
            public Marker wrap(IMarker delegate) {
                return new Marker(delegate);
            }
        }, "Marker" + ++ids, options, markers);
    }

    @Implementation
    protected Polyline addPolyline(PolylineOptions options) {
        return OverlayDelegate.add(IPolyline.class, new OverlayDelegate.Wrapper<IPolyline, Polyline>() {
            @Override
            public Polyline wrap(IPolyline delegate) {
                return new Polyline(delegate);
            }
        }, "Polyline" + ++ids, options, polylines);
    }

    @Implementation
    protected Polygon addPolygon(PolygonOptions options) {
        return OverlayDelegate.add(IPolygon.class, new OverlayDelegate.Wrapper<IPolygon, Polygon>() {
            @Override
            public Polygon wrap(IPolygon delegate) {
                return new Polygon(delegate);
            }
        }, "Polygon" + ++ids, options, polygons);
    }

    @Implementation
    protected void clear() {
        for (Marker marker : new ArrayList<Marker>(markers)) {
            marker.remove();
        }
        for (Polyline polyline : new ArrayList<Polyline>(polylines)) {
            polyline.remove();
        }
        for (Polygon polygon : new ArrayList<Polygon>(polygons)) {
            polygon.remove();
        }
    }

    // --- camera ---------------------------------------------------------------------------

    @Implementation
    protected CameraPosition getCameraPosition() {
        return camera;
    }

    @Implementation
    protected void moveCamera(CameraUpdate update) {
        apply(update);
    }

    @Implementation
    protected void animateCamera(CameraUpdate update) {
        apply(update);
    }

    @Implementation
    protected void animateCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        animateCamera(update, 250, callback);
    }

    @Implementation
    protected void animateCamera(CameraUpdate update, long durationMs, final AMap.CancelableCallback callback) {
        // The camera jumps to its end at once, and only the callback waits out the duration on the
        // main looper; it always gets onFinish, where the SDK moves the camera over the duration
        // and calls onCancel when a later move cuts the animation short.
        apply(update);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            }, Math.max(durationMs, 0));
        }
    }

    private void apply(CameraUpdate update) {
        AbstractCameraUpdateMessage message = update == null ? null : update.getCameraUpdateFactoryDelegate();
        if (message == null) {
            return;
        }
        LatLng target = camera.target;
        float zoom = camera.zoom, tilt = camera.tilt, bearing = camera.bearing;
        CameraPosition to = message.cameraPosition;
        if (to != null) {
            target = to.target != null ? to.target : target;
            zoom = Float.isNaN(to.zoom) ? zoom : to.zoom;
            tilt = Float.isNaN(to.tilt) ? tilt : to.tilt;
            bearing = Float.isNaN(to.bearing) ? bearing : to.bearing;
        } else if (message.bounds != null) {
            // A bounds update only moves the target to the bounds' centre and keeps zoom, tilt and
            // bearing, where the SDK also picks the zoom that fits the bounds into the view.
            target = new LatLng((message.bounds.southwest.latitude + message.bounds.northeast.latitude) / 2,
                    (message.bounds.southwest.longitude + message.bounds.northeast.longitude) / 2);
        } else if (message.nowType == AbstractCameraUpdateMessage.Type.zoomBy) {
            zoom += message.amount; // zoomIn, zoomOut, zoomBy
        } else {
            // zoomTo, changeTilt, changeBearing: the SDK leaves the values it does not change NaN
            zoom = Float.isNaN(message.zoom) ? zoom : message.zoom;
            tilt = Float.isNaN(message.tilt) ? tilt : message.tilt;
            bearing = Float.isNaN(message.bearing) ? bearing : message.bearing;
        }
        camera = new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)), tilt, bearing);
    }

    // --- map settings ---------------------------------------------------------------------

    @Implementation
    protected UiSettings getUiSettings() {
        if (uiSettings == null) {
            // the SDK's starting values
            Map<String, Object> initial = new HashMap<String, Object>();
            initial.put("zoomControlsEnabled", true);
            initial.put("scrollGesturesEnabled", true);
            initial.put("zoomGesturesEnabled", true);
            initial.put("tiltGesturesEnabled", true);
            initial.put("rotateGesturesEnabled", true);
            uiSettings = new UiSettings(OverlayDelegate.settings(IUiSettings.class, initial));
        }
        return uiSettings;
    }

    @Implementation
    protected int getMapType() {
        return mapType;
    }

    @Implementation
    protected void setMapType(int mapType) {
        this.mapType = mapType;
    }

    // --- my location ----------------------------------------------------------------------

    @Implementation
    protected boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    @Implementation
    protected void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationSource();
    }

    @Implementation
    protected void setLocationSource(LocationSource source) {
        if (source != locationSource && sourceActive) {
            locationSource.deactivate();
            sourceActive = false;
        }
        locationSource = source;
        updateLocationSource();
    }

    @Implementation
    protected void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    @Implementation
    protected MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    @Implementation
    protected void setMyLocationType(int type) {
        myLocationType = type;
    }

    @Implementation
    protected Location getMyLocation() {
        return myLocation;
    }

    private void updateLocationSource() {
        if (locationSource == null) {
            return;
        }
        if (myLocationEnabled && !sourceActive) {
            sourceActive = true;
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocation = location;
                }
            });
        } else if (!myLocationEnabled && sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
        }
    }

    /** The MapView was destroyed: the SDK deactivates the location source with it. */
    void onMapDestroyed() {
        if (sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
        }
    }

    // --- listeners ------------------------------------------------------------------------

    @Implementation
    protected void setOnMapClickListener(AMap.OnMapClickListener listener) {
        mapClickListener = listener;
    }

    @Implementation
    protected void setOnMarkerClickListener(AMap.OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    @Implementation
    protected void setOnMarkerDragListener(AMap.OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    @Implementation
    protected void setOnInfoWindowClickListener(AMap.OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    @Implementation
    protected void setInfoWindowAdapter(AMap.InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    // --- for tests ------------------------------------------------------------------------

    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public List<Polygon> getPolygons() {
        return new ArrayList<Polygon>(polygons);
    }

    /** A tap on the map at point. */
    public void clickMap(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    public void clickInfoWindow(Marker marker) {
        if (infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /** A long-press drag of marker to point. */
    public void dragMarker(Marker marker, LatLng point) {
        // The drag is played whether or not the marker is draggable, while on a device only a
        // marker with draggable set can be dragged.
        if (markerDragListener != null) {
            markerDragListener.onMarkerDragStart(marker);
        }
        marker.setPosition(point);
        if (markerDragListener != null) {
            markerDragListener.onMarkerDrag(marker);
            markerDragListener.onMarkerDragEnd(marker);
        }
    }
}
