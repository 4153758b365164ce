// Stand-in for AMap's POI web service (com.amap.api.services.poisearch.PoiSearch, search 6.9.2),
// which is not reachable here. There is no POI data on this host: searchPOIAsyn answers on the
// main looper with success (1000) and an empty result for the query and bound it was given.
package host.amap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.Query;
import com.amap.api.services.poisearch.PoiSearch.SearchBound;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;

@Implements(value = PoiSearch.class, isInAndroidSdk = false)
public class ShadowPoiSearch {
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    @Implementation
    protected void __constructor__(Context context, Query query) {
        this.query = query;
    }

    @Implementation
    protected void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void setQuery(Query query) {
        this.query = query;
    }

    @Implementation
    protected Query getQuery() {
        return query;
    }

    @Implementation
    protected void setBound(SearchBound bound) {
        this.bound = bound;
    }

    @Implementation
    protected SearchBound getBound() {
        return bound;
    }

    @Implementation
    protected void searchPOIAsyn() {
        final OnPoiSearchListener target = listener;
        final Query q = query;
        final SearchBound b = bound;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (q == null) {
                    target.onPoiSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                target.onPoiSearched(PoiResult.createPagedResult(q, b, Collections.<String>emptyList(),
                        Collections.<SuggestionCity>emptyList(), q.getPageSize(), 0, new ArrayList<PoiItem>()),
                        AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
