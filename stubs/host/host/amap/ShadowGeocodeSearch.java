// Stand-in for AMap's geocoding web service (com.amap.api.services.geocoder.GeocodeSearch, search
// 6.9.2), which is not reachable here. A reverse-geocoding request is answered on the main looper,
// as the SDK does, with success (1000) and a RegeocodeAddress whose formatted address is the query
// point itself ("lat,lon"); there is no address data here, so no place names. A query without a
// point gets the SDK's invalid-parameter code (1901) and no result.
package host.amap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GeocodeSearch.class, isInAndroidSdk = false)
public class ShadowGeocodeSearch {
    private OnGeocodeSearchListener listener;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                LatLonPoint point = query == null ? null : query.getPoint();
                if (point == null) {
                    target.onRegeocodeSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                RegeocodeAddress address = new RegeocodeAddress();
                address.setFormatAddress(Coordinates.describe(point.getLatitude(), point.getLongitude()));
                target.onRegeocodeSearched(new RegeocodeResult(query, address), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
