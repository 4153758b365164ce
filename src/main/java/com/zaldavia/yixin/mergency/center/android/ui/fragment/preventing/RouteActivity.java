/*
 * Shows one monitored user on an AMap map. That user comes from the MonitoringBean in the intent,
 * whose gps list holds longitude at index 0 and latitude at index 1. onCreate sets up the map,
 * reads the bean and sets the title and SOS buttons, then starts a reverse geocode so that
 * onRegeocodeSearched can centre the camera and move the end marker. When bean.isShow() is true,
 * reqNet asks for the route and the fence. Their replies reach onDataChanged, which clears the map
 * and redraws from latLngs and fenceLatLngs. Both lists persist between replies, so each reply
 * redraws the other layer as well. The title action opens FenceActivity, and its result reloads
 * the fence.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.preventing;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.base.CustomDialog;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.MonitoringBean;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.RouteBean;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.RouteList;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.utility.DateTimeUtils;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 行动轨迹
 */

public class RouteActivity extends BaseActivity implements View.OnClickListener , GeocodeSearch.OnGeocodeSearchListener{
    private final static String TAG = RouteActivity.class.getSimpleName();
    /**
     * Request codes for the route and fence requests; onDataChanged switches on them.
     */
    private final static int GET_ROUTE = 200;
    private final static int GET_FENCE = 201;
    private PolylineOptions polylineOptions = new PolylineOptions();
    private AMap aMap;
    private Button call_btn;
    private Button call_110_btn;
    private Button call_120_btn;
    /**
     * Route points from GET_ROUTE replies. reDrawRoute treats index 0 as the current position and
     * the last index as the start.
     */
    private List<RouteBean> latLngs = new ArrayList<>();
    /**
     * Fence vertices in reply order; the polygon joins them in this order.
     */
    private List<LatLng> fenceLatLngs = new ArrayList<>();
    private CommentTitleLayout titleLayout;
    private MonitoringBean bean;
    private Marker marker;
    private LatLonPoint latLngPot;
    /**
     * Insertion index into fenceLatLngs while a fence reply is parsed; reset before each pass.
     */
    private int markerCounts = 0;
    private LinearLayout sosBtnLayout = null;
    private List<Double> gps;
    private PersonalManager myManager = null;
    private Polygon polygon;
    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.route_layout);
        YiXinApp.getInstance().addActivity(this);
        // Views and aMap must exist before initData uses them. reqNet comes last because it needs
        // the bean that initData reads.
        initView(savedInstanceState);
        initData();
        addListener();
        reqNet();
    }

    private void initView(Bundle savedInstanceState) {
        // 初始化地图容器
        mapView = (MapView) findViewById(R.id.map);
        // The AMap MapView must receive onCreate before getMap. The onResume, onPause and
        // onDestroy below forward the other lifecycle calls.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        call_btn = (Button) findViewById(R.id.callLinkman_btn);
        call_110_btn = (Button) findViewById(R.id.call110_btn);
        call_120_btn = (Button) findViewById(R.id.call120_btn);
        titleLayout = (CommentTitleLayout) findViewById(R.id.layout_title);
        sosBtnLayout = (LinearLayout) findViewById(R.id.sos_btn_layout);
        setUpMap();
    }

    private void initData() {
        // Hidden by default, and shown only when the bean belongs to another user.
        sosBtnLayout.setVisibility(View.GONE);

        myManager = PersonalManager.getInstance();

        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        // A missing extra or a short gps list lands in the catch block. In that case latLngPot
        // stays null, but bean may already be set.
        try {
            bean = (MonitoringBean) getIntent().getSerializableExtra("bean");
            gps = bean.getGps();
            latLngPot = new LatLonPoint(gps.get(1), gps.get(0));
        }
        catch (Exception e){
            e.printStackTrace();
        }

        
        if(bean != null) {
            // The owner check compares against the stored account uid, which defaults to 0.
            if(bean.getUser_id()==YiXin.config.getLong("key.account.uid",0L)){//自己隐藏
                sosBtnLayout.setVisibility(View.GONE);
            }else {//非自己显示
                sosBtnLayout.setVisibility(View.VISIBLE);
            }

            // The title depends on three things. When isShow is false, it is "他的位置". For the
            // account's own user it is "我的行动轨迹". Otherwise it uses the user name. Because of
            // precedence, an empty userName shows info.mobile alone, without the suffix.
            PersonalBaseInfo info = myManager.queryPersonBaseInfo(bean.getUser_id());
            if (info!= null){
                if(!bean.isShow()){
                    titleLayout.getLeftText().setText("他的位置");
                }else {
                    if (bean.getUser_id()==YiXin.config.getLong("key.account.uid",0L))
                        titleLayout.getLeftText().setText("我的行动轨迹");
                    else
                        titleLayout.getLeftText().setText(TextUtils.isEmpty(info.userName)?info.mobile:info.userName+"的行动轨迹");
                }
            }else{
                if(!bean.isShow()){
                    titleLayout.getLeftText().setText("他的位置");
                }else {
                    if (bean.getUser_id()==YiXin.config.getLong("key.account.uid",0L))
                        titleLayout.getLeftText().setText("我的行动轨迹");
                    else
                        titleLayout.getLeftText().setText("行动轨迹");
                }
            }

            // Only type 1 changes the right text. It is hidden for the own user and becomes the
            // fence-setting action for others. Other types keep the layout's default.
            if (bean.getUser_id() ==YiXin.config.getLong("key.account.uid",0L)){
                if (bean.getType()==1){
                    titleLayout.getRightTextView().setVisibility(View.GONE);
                }
            }else {
                if (bean.getType()==1){
                    titleLayout.getRightTextView().setText("设置围栏");
                    titleLayout.getRightTextView().setVisibility(View.VISIBLE);
                    titleLayout.getRightTextView().setOnClickListener(rightClick);
                }
            }
        }

        // The marker is added once at no set position; onRegeocodeSearched moves it onto the
        // point.
        marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.end)));

        // The search uses a 50 radius with the AMAP coordinate type. The result arrives
        // asynchronously in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLngPot, 50, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    private void addListener() {
        call_btn.setOnClickListener(this);
        call_110_btn.setOnClickListener(this);
        call_120_btn.setOnClickListener(this);
        aMap.setOnMarkerClickListener(markerClick);
        aMap.setOnInfoWindowClickListener(markerInfoClick);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager is fetched again and bound to mUiHandler on every resume.
        myManager = PersonalManager.getInstance();
        myManager.bindUiHandler(mUiHandler);
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.getUiSettings().setZoomControlsEnabled(false);
    }

    private void reqNet(){
        HashMap<String, String> params = new HashMap<>();
        if (bean != null){
            // When isShow is false, no request is sent and only the reverse-geocoded point is
            // shown. A null bean closes the activity.
            if (bean.isShow()){
                params.put("userid",bean.getUser_id()+"");
                params.put("page","1");
                params.put("pagesize","60");

                method.getMonitoringRoute(params, GET_ROUTE, TAG, this);
                HashMap<String ,String > params1 = new HashMap<>();
                params1.put("uid",bean.getUser_id()+"");
                method.getFence(params1,GET_FENCE,TAG,this);
            }
        }else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the fence for any returned result, whatever the request and result codes are.
        HashMap<String ,String > params1 = new HashMap<>();
        params1.put("uid",bean.getUser_id()+"");
        method.getFence(params1,GET_FENCE,TAG,this);
    }

    private View.OnClickListener rightClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The last route element, the start point, becomes FenceActivity's initial position.
            // Nothing opens until a route has loaded.
            if (latLngs != null && latLngs.size() > 0){
                List<Double> list = latLngs.get(latLngs.size()-1).getGps();
                LatLng latLng = new LatLng(list.get(1),list.get(0));
                startActivityForResult(new Intent(RouteActivity.this,FenceActivity.class).putExtra("uid",bean.getUser_id()).putExtra("gps",latLng),0);
            }

        }
    };

    private AMap.OnMarkerClickListener markerClick = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            marker.showInfoWindow();
            // Returning false leaves the map's default marker handling to run as well.
            return false;
        }
    };

    private AMap.OnInfoWindowClickListener markerInfoClick = new AMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {
            marker.hideInfoWindow();
        }
    };

    @Override
    public void onDataChanged(int what, BaseBean data) {
        // Replies for either request are ignored unless the code is 1.
        if (data == null || data.getCode() != 1){
            return;
        }
        switch (what){
            case GET_ROUTE:
                if (data.getResult() != null) {
                    // clear removes every overlay, including the fence and the marker from
                    // initData. That is why the route and the fence are both redrawn.
                    aMap.clear();
                    RouteList list = (RouteList) data.getResult();
                    for (RouteBean b : list) {
                        latLngs.add(b);
                    }
                    reDrawRoute();
                    reDrawFence();
                }
                break;
            case GET_FENCE:
                if (data.getResult() != null && !data.getResult().equals("")){
                    aMap.clear();
                    reDrawRoute();
                    fenceLatLngs.clear();
                    markerCounts = 0;
                    // Vertices are separated by "-", and each is "lat,lng". For example,
                    // "30.1,120.2-30.2,120.3" gives two vertices. A part without a comma, or with
                    // a non-number, throws here and is not caught.
                    String[] fens = data.getResult().toString().split("-");
                    for (String s : fens){
                        String[] fenStrings = s.split(",");
                        LatLng latLng = new LatLng(Double.parseDouble(fenStrings[0]),Double.parseDouble(fenStrings[1]));
                        fenceLatLngs.add(markerCounts, latLng);
                        addFenceMarker(latLng);
                        markerCounts++;
                    }
                    reDrawFence();
                }
                break;
        }
    }

    private void reDrawRoute(){
        if (latLngs != null) {
            List<LatLng> lngs = new ArrayList<>();
            // Walks from the last index to 0, so the polyline runs from the start to the current
            // point. With three points, i=2 is the start (type 2), i=1 a passed point (type 1) and
            // i=0 the current one (type 3). A single point takes the i==0 branch and becomes the
            // current marker.
            for (int i = latLngs.size() - 1; i >= 0; i--) {
                List<Double> pont = latLngs.get(i).getGps();
                LatLng latLng = new LatLng(pont.get(1), pont.get(0));
                lngs.add(latLng);
                if (i == 0)
                    addMarker(latLng, 3, latLngs.get(i).getDt());
                else if (i == latLngs.size() - 1)
                    addMarker(latLng, 2, latLngs.get(i).getDt());
                else
                    addMarker(latLng, 1, latLngs.get(i).getDt());

            }
            drawRoute(lngs);
        }

    }

    private void reDrawFence(){
        // Starts the counter from zero before the redraw.
        markerCounts = 0;
        if (fenceLatLngs != null){
            for (LatLng pont : fenceLatLngs){
                addFenceMarker(pont);
            }
            drawFence();
        }
    }

    private void addFenceMarker(LatLng latLng) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.fence_flag)));
        markerOptions.anchor(0.5f,0.5f);
        markerOptions.visible(true);
        aMap.addMarker(markerOptions);
    }

    private void drawFence() {
        // The previous polygon is removed before a new one is added. An empty vertex list leaves
        // no polygon.
        if (polygon != null)
            polygon.remove();
        if (fenceLatLngs.size() > 0){
            PolygonOptions polygonOptions = new PolygonOptions();
            polygonOptions.addAll(fenceLatLngs);
            // Alpha 180 white fill with a thin red outline.
            polygonOptions.fillColor(Color.argb(180, 255, 255, 255)).strokeWidth(1.5f).strokeColor(Color.RED);
            polygon = aMap.addPolygon(polygonOptions);
        }

    }

    @Override
    public void processResult(Message msg) {

    }

    @Override
    public void onClick(View view) {
        // Only the linkman button sets telephone. The 110 and 120 buttons go through their dialogs
        // and leave it empty, so nothing is dialled below for them.
        String telephone = "";
        switch (view.getId()){
            case R.id.call110_btn:
                confirmDial110("110");
                break;
            case R.id.call120_btn:
                confirmDial120("120");
                break;
            case R.id.callLinkman_btn:
                telephone = bean.getMobile();
                break;
        }

        if (!TextUtils.isEmpty(telephone)){
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telephone));
            // Without CALL_PHONE permission, a toast is shown and no call is made; permission is
            // not requested here.
            if (checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                OtherUtilities.showToastText("空中急救已拒绝拨打电话");
                return;
            }
            startActivity(intent);
        }
    }

    /**
     * 确认dialog
     */
    private void confirmDial120(final String num){
        CustomDialog.Builder dialog = new CustomDialog.Builder(this);
        dialog.setTitle(R.string.str_tip);
        dialog.setMessage("确认要拨打120吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {   //设置确定按钮并设置监听
            public void onClick(DialogInterface dialog, int which) {
                // 急救电话120
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
                // Without permission the confirm button does nothing, with no message.
                if (ActivityCompat.checkSelfPermission(RouteActivity.this, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
            }

        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {   //取消按钮并且设置
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    private void confirmDial110(final String num){
        CustomDialog.Builder dialog = new CustomDialog.Builder(this);
        dialog.setTitle(R.string.str_tip);
        dialog.setMessage("确认要拨打110吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {   //设置确定按钮并设置监听
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
                if (ActivityCompat.checkSelfPermission(RouteActivity.this, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
            }

        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {   //取消按钮并且设置
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    /**
     * 绘制一个默认marker
     */
    protected void addMarker(LatLng latLng, int drwId, long time) {
        MarkerOptions markerOptions = new MarkerOptions();
        // drwId 3 marks the current position with two alternating icons, 2 the start and 1 a
        // passed point. Any other value adds a marker with no position or icon set. time is in
        // seconds and is multiplied by 1000 for milliseconds.
        if (drwId == 3) {
            ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
            giflist.add(BitmapDescriptorFactory.fromResource(R.mipmap.end1));
            giflist.add(BitmapDescriptorFactory.fromResource(R.mipmap.end2));
            markerOptions.position(latLng).icons(giflist).anchor(0.5f, 1.0f);
            markerOptions.title("\n" + "    " + "当前位置" + "\n" + DateTimeUtils.getFullTimeNotYear(time * 1000L));
        }else if(drwId == 2){
            markerOptions.position(latLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.start)).anchor(0.5f, 1.f);
            markerOptions.title("\n" + "    " + "起始位置" + "\n" + DateTimeUtils.getFullTimeNotYear(time * 1000L));
        }else if(drwId == 1){
            markerOptions.position(latLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.route_point)).anchor(0.5f, 1.0f);
            markerOptions.title("\n" + "    " + "途径位置" + "\n" + DateTimeUtils.getFullTimeNotYear(time * 1000L));
        }
        markerOptions.visible(true);
        aMap.addMarker(markerOptions);
    }

    /**
     * 方法描述：绘制线路
     *
     * @param latLngs     经纬度的集合
     */
    private void drawRoute(List<LatLng> latLngs) {
        // polylineOptions is a field; it is recreated on every redraw so only the current points
        // are drawn.
        polylineOptions = new PolylineOptions();
        polylineOptions.addAll(latLngs);
        // A 60-wide line textured with the arrow bitmap.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.line_arrow);
        polylineOptions.width(60);
        polylineOptions.setCustomTexture(BitmapDescriptorFactory.fromBitmap(bitmap));
        aMap.addPolyline(polylineOptions);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // 1000 is the success code of the AMap search services.
        if (rCode == 1000){
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                // The camera centres at zoom 15 on the intent's gps point, not on the geocoded
                // address. The address only has to be present for this step to run.
                LatLng latLng = new LatLng(gps.get(1), gps.get(0));
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,15));
                marker.setPosition(latLng);
            }
        }
    }
}
