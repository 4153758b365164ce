/*
 * Lets the user draw an electronic fence of three or four points on an AMap map and save it for
 * the user id that was passed in. onCreate reads the "gps" and "uid" extras and sets up the map.
 * It then starts a reverse geocode to centre the camera and asks the server for the existing
 * fence, whose points become numbered draggable markers. Taps add points, drags move them and an
 * info-window tap removes one, and each change redraws the polygon. latLngs, markers and
 * markerCounts are kept in step, with each marker's title holding its index in latLngs.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.preventing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * @filename FenceActivity.java
 */
public class FenceActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener {

    private LatLng latLng;
    private MapView mapView;
    private AMap aMap;
    private Polygon polygon;
    private CommentTitleLayout titleLayout;
    /**
     * Cleared when a save request goes out and set again when its reply arrives, so only one save
     * is in flight at a time.
     */
    private boolean isSeted = true;
    /**
     * Set to -1 when the "uid" extra is missing.
     */
    private long uid;
    private static final String TAG = "FenceActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fence_layout);
        YiXinApp.getInstance().addActivity(this);
        // Runs first because initData uses latLngPot for the reverse geocode. initView must
        // precede addListener, which needs aMap, and addListener must precede initData, which
        // needs geocoderSearch.
        getData4Intent();
        initView(savedInstanceState);
        addListener();
        initData();
        reqNet();
    }

    private void getData4Intent() {
        try {
            latLng = getIntent().getParcelableExtra("gps");
            // If "gps" is absent, latLng is null and this line throws. The catch then leaves
            // latLngPot null and uid at 0, because the uid line is never reached.
            latLngPot = new LatLonPoint(latLng.latitude, latLng.longitude);
            uid = getIntent().getLongExtra("uid", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView(Bundle savedInstanceState) {
        titleLayout = (CommentTitleLayout) findViewById(R.id.layout_title);
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        setUpMap();
    }

    private void setUpMap() {
        //定位按钮不显示
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        //可触发定位并显示当前位置
        aMap.setMyLocationEnabled(true);
        //定位一次，且将视角移动到地图中心点。
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        //隐藏地图自带的放大缩小按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);
    }

    private void addListener() {
        aMap.setOnMapClickListener(mapClick);
        aMap.setOnMarkerDragListener(markerDrag);
        aMap.setOnMarkerClickListener(markerClick);
        aMap.setOnInfoWindowClickListener(infoClick);
        aMap.setInfoWindowAdapter(customInfoWin);

        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    private GeocodeSearch geocoderSearch;
    private Marker marker;
    private LatLonPoint latLngPot;

    private void initData() {
        titleLayout.getLeftText().setText("电子围栏");
        titleLayout.getRightTextView().setText("完成");
        titleLayout.getRightTextView().setVisibility(View.VISIBLE);
        titleLayout.getRightTextView().setOnClickListener(rightClick);
        // Fixed marker for the passed-in location, placed later by onRegeocodeSearched. It has no
        // title, which is how infoClick tells it apart from fence markers.
        marker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.end)));//添加一个固定的Marker
        // Reverse geocode around the passed location with a 50-metre radius. The answer arrives in
        // onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLngPot, 50f, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    private AMap.OnMapClickListener mapClick = new AMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            // Caps the fence at four points. markerCounts equals latLngs' size while points and
            // markers are added and removed together, so the new point goes to the end and its
            // marker gets that index as its title.
            if (latLngs != null && latLngs.size() < 4) {
                latLngs.add(markerCounts, latLng);
                drawFence();
                addMarker(latLng);
            }
        }
    };

    private void reqNet() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid + "");
        method.getFence(params, GET_FENCE, TAG, this);
    }

    private AMap.OnMarkerDragListener markerDrag = new AMap.OnMarkerDragListener() {
        @Override
        public void onMarkerDragStart(Marker marker) {
        }

        @Override
        public void onMarkerDrag(Marker marker) {
            LatLng latLng = marker.getPosition();
            // The title is the point's index, so the dragged point is replaced in place and the
            // polygon follows the marker during the drag and again at its end.
            int pos = Integer.parseInt(marker.getTitle());
            FenceActivity.this.latLngs.remove(pos);
            FenceActivity.this.latLngs.add(pos, latLng);
            drawFence();
        }

        @Override
        public void onMarkerDragEnd(Marker marker) {
            LatLng latLng = marker.getPosition();
            int pos = Integer.parseInt(marker.getTitle());
            FenceActivity.this.latLngs.remove(pos);
            FenceActivity.this.latLngs.add(pos, latLng);
            drawFence();
        }
    };

    private AMap.OnMarkerClickListener markerClick = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            marker.showInfoWindow();
            // Returning false keeps the map's default marker-click handling as well.
            return false;
        }
    };

    private AMap.OnInfoWindowClickListener infoClick = new AMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {
            // The fixed location marker has no title and cannot be removed.
            if (marker.getTitle() == null) {
                return;
            }
            int pos = Integer.parseInt(marker.getTitle());
            marker.remove();
            latLngs.remove(pos);
            // Renumbers the titles above the removed index so they keep matching latLngs. Example:
            // with titles 0, 1 and 2, removing 1 retitles 2 as 1, markerCounts goes from 3 to 2,
            // and reDrawMark relabels the survivors 1 and 2.
            for (Marker m : markers) {
                if (Integer.parseInt(m.getTitle()) > pos) {
                    m.setTitle(Integer.parseInt(m.getTitle()) - 1 + "");
                }
            }
            markerCounts--;
            drawFence();
            reDrawMark();
        }
    };

    private View.OnClickListener rightClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Needs at least three points and no save in flight. Otherwise the same three-point
            // toast is shown.
            if (latLngs != null && latLngs.size() > 2 && isSeted) {
                showProgressDialog("", "");
                isSeted = false;
                StringBuilder sb = new StringBuilder();
                for (LatLng ll : latLngs) {
                    // Builds "lat,lng-" for each point, and the trailing "-" is cut below.
                    // Example: (30.1,120.2), (30.3,120.4) and (30.5,120.6) give
                    // "30.1,120.2-30.3,120.4-30.5,120.6".
                    sb.append(ll.latitude).append(",").append(ll.longitude).append("-");
                }
                String ar_msg = " ";
                if (sb.length() > 0) {
                    ar_msg = sb.substring(0, sb.length() - 1);
                }
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("uid", uid + "");
                params.put("ar_msg", ar_msg);
                method.setFence(params, SET_FENCE, TAG, FenceActivity.this);
            } else {
                OtherUtilities.showToastText("围栏至少3个点");
            }
        }
    };

    private static final int SET_FENCE = 200;
    private static final int GET_FENCE = 201;
    /**
     * Fence points in drawing order; the polygon is built from this list.
     */
    private List<LatLng> latLngs = new ArrayList<LatLng>();
    private List<Marker> markers = new ArrayList<Marker>();
    /**
     * Next insert index into latLngs and next marker title.
     */
    private int markerCounts = 0;

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        method.cancelRequest(TAG);
    }

    @Override
    public void processResult(Message msg) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult res, int i) {
        // Only result code 1000 with a formatted address moves the camera to the passed location
        // at zoom 15 and puts the fixed marker there. Any other result leaves the map unchanged.
        if (i == 1000) {
            if (res != null && res.getRegeocodeAddress() != null
                    && res.getRegeocodeAddress().getFormatAddress() != null) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                marker.setPosition(latLng);
            }
        }
    }

    @Override
    public void onDataChanged(int what, BaseBean data) {
        closeProgressDialog();
        switch (what) {
            case SET_FENCE:
                // Reset on any reply so that 完成 works again after a failure. Only code 1 closes
                // the screen.
                isSeted = true;
                if (data != null && data.getCode() == 1) {
                    finish();
                } else {
                    OtherUtilities.showToastText("设置失败");
                }
                break;
            case GET_FENCE:
                // The result uses the same "lat,lng-lat,lng" format that setFence sends. Each pair
                // is appended with its own numbered marker, and the polygon is drawn once at the
                // end. The four-point cap is not applied here, and a pair without a comma or with
                // a non-numeric part throws.
                if (data != null && data.getCode() == 1 && data.getResult() != null && !data.getResult().equals("")) {
                    String r = data.getResult().toString();
                    String[] fens = r.split("-");
                    for (String fence : fens) {
                        String[] fenceString = fence.split(",");
                        LatLng latLng = new LatLng(Double.parseDouble(fenceString[0]), Double.parseDouble(fenceString[1]));
                        latLngs.add(markerCounts, latLng);
                        addMarker(latLng);
                    }
                    drawFence();
                }
                break;
        }
    }

    private void drawFence() {
        // Replaces the previous polygon rather than stacking a new one on top of it.
        if (polygon != null) {
            polygon.remove();
        }
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.addAll(latLngs);
        // Translucent white fill (alpha 180 of 255) with a thin red outline.
        polygonOptions.fillColor(Color.argb(180, 255, 255, 255))
                .strokeWidth(1.5f)
                .strokeColor(Color.RED);
        polygon = aMap.addPolygon(polygonOptions);
    }

    private void addMarker(LatLng latLng) {
        MarkerOptions markerOption = new MarkerOptions();
        // The title is the 0-based index, while the drawn label is 1-based; for example, the first
        // marker has title "0" and shows 1.
        markerOption.title(markerCounts + "");
        markerOption.position(latLng);
        //构造一个图片bitmap对象：
        Paint p = new Paint();
        p.setColor(Color.RED);
        // A 30×30 bitmap holding a red circle of radius 15 at its centre, anchored at the middle
        // so the circle sits on the point.
        Bitmap bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        //──────绘制一个圆──────
        canvas.drawCircle(15, 15, 15, p);
        canvas.save(Canvas.ALL_SAVE_FLAG);//保存
        //──────绘制文字──────

        p.reset();
        p.setColor(Color.WHITE);
        p.setTextSize(20);
        int iWordWidth = (int) p.measureText(markerCounts + 1 + "");

        // Centres the number horizontally using half its measured width, and the vertical offset
        // reuses that same half-width.
        canvas.drawText(markerCounts + 1 + "", 15 - iWordWidth / 2, 15 + iWordWidth / 2, p);
        canvas.save(Canvas.ALL_SAVE_FLAG);//保存
        //──────结束，关闭画布──────
        canvas.restore();
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(bitmap)).anchor(0.5f, 0.5f);
        markerOption.visible(true);
        markerOption.draggable(true);

        Marker marker = aMap.addMarker(markerOption);
        markers.add(marker);
        // Incremented last, because the title and label above use the old count.
        markerCounts++;
    }

    /**
     * Rebuilds each marker's icon from its current title, so the labels follow the renumbering
     * done in infoClick.
     */
    private void reDrawMark() {
        for (Marker marker : markers) {
            //构造一个图片bitmap对象：
            Paint p = new Paint();
            p.setColor(Color.RED);
            Bitmap bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);

            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                    | Paint.FILTER_BITMAP_FLAG));
            //──────绘制一个圆──────
            canvas.drawCircle(15, 15, 15, p);
            canvas.save(Canvas.ALL_SAVE_FLAG);//保存
            //──────绘制文字──────

            p.reset();
            p.setColor(Color.WHITE);
            p.setTextSize(20);
            int iWordWidth = (int) p.measureText(markerCounts + 1 + "");

            canvas.drawText(Integer.parseInt(marker.getTitle()) + 1 + "", 15 - iWordWidth / 2, 15 + iWordWidth / 2, p);
            canvas.save(Canvas.ALL_SAVE_FLAG);//保存
            //──────结束，关闭画布──────
            canvas.restore();
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        }
    }

    private AMap.InfoWindowAdapter customInfoWin = new AMap.InfoWindowAdapter() {
        @Override
        public View getInfoWindow(Marker marker) {
            // The inflated layout is the whole info window, and tapping it is what deletes a fence
            // point.
            return getLayoutInflater().inflate(R.layout.mark_info_window, null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    };
}
