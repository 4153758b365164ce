/*
 * A map screen that shows the user's own position, nearby friends and guarded people as markers on
 * an AMap, plus three head counts and two warning badges. Location fixes arrive through
 * getAMaplocation from an AmapUtil created on the fragment's first showing. Each fix sets
 * currentPos, is stored as strings in config under "myLoaction", and redraws the own marker.
 * Friend data comes back in onDataChanged, is appended to linkedList and drawn, and sets the own
 * marker's title through nearNumber. Returning from CustodyMeActivity with RESULT_OK sets isSet,
 * so the next onResume clears the map and fetches again.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.MainActivity;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseFragment;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.MonitoringBean;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.MyFriendsLBS;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.preventing.CustodyMeActivity;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.preventing.MyMonitoringActivity;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.preventing.RouteActivity;
import com.zaldavia.yixin.mergency.center.android.utility.AmapUtil;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;
import com.zaldavia.yixin.mergency.center.android.utility.Print;

import java.util.ArrayList;
import java.util.List;

/**
 * 预防  地图
 */

public class PreventingFragment extends BaseFragment implements View.OnClickListener
        , AmapUtil.LocationListener {
    /**
     * Needs the fragment lifecycle forwarded to it: onCreate in initMapView, then onResume,
     * onPause and onDestroy below.
     */
    private MapView mapView;
    private AMap aMap;
    private Button myLocation = null;
    private Button refreshButton = null;
    private Button myRoute = null;
    private View view1, view2, view3;
    private TextView hunterCountText, preyCountText, activePreyCountText;
    private View tip2, tip3;
    /**
     * Entries from each successful GET_MYFRIENDS_LBS response are appended here; the list is
     * emptied only in onResume when isSet is true.
     */
    private List<MyFriendsLBS.ResultEntity> linkedList = new ArrayList();
    /**
     * Built lazily by showMyLoaction and reused for the own-position marker, so a title set once
     * stays until a later call overwrites it.
     */
    private MarkerOptions markerOptions;
    /**
     * The own-position marker currently on the map; showMyLoaction removes it before adding its
     * replacement.
     */
    private Marker myMarker;
    /**
     * Null until the first location fix; while null, showMyLoaction and getMyLocation do nothing
     * and CustodyMeActivity receives a null "gps" extra.
     */
    private LatLng currentPos;
    /**
     * Set in onActivityResult, which runs before the following onResume, so that onResume sees it;
     * onPause resets it to false.
     */
    private boolean isSet = false;
    private MainActivity.BackJump backJump;
    private AmapUtil amapUtil;
    /**
     * -1 means no friend response yet, so no title is set; a response with code other than 1 sets
     * it to 0.
     */
    private int nearNumber = -1;
    private static final String TAG = "PreventingFragment";
    /**
     * Keeps onHiddenChanged from creating a second AmapUtil on later showings.
     */
    private boolean isFirstReq = true;
    /**
     * Given by the map in activate once setMyLocationEnabled(true) is on; getAMaplocation passes
     * each fix to it so the map's own location layer moves too.
     */
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * When the map deactivates its location source, the AmapUtil updates are stopped through
     * cancelMap.
     */
    private LocationSource locationSource = new LocationSource() {
        @Override
        public void deactivate() {
            cancelMap();
        }

        @Override
        public void activate(OnLocationChangedListener onLocationChangedListener) {
            mListener = onLocationChangedListener;

        }
    };

    /**
     * Request code for CustodyMeActivity, checked again in onActivityResult.
     */
    private static final int CHECKED = 200;
    /**
     * Request id passed to getMyFriendsLBS and matched in onDataChanged.
     */
    private static final int GET_MYFRIENDS_LBS = 204;
    /**
     * Broadcast action that makes the receiver clear the map and redraw only the own marker.
     */
    public static final String upData_my_location = "upDate_my_location_data";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up before the map is set up; setUpMap and addListener later in
        // onActivityCreated rely on both.
        View view = inflater.inflate(R.layout.preventing_fragment_view, container, false);
        initView(view);
        initMapView(view, savedInstanceState);
        return view;
    }

    private void initMapView(View view, Bundle savedInstanceState) {
        mapView = (MapView) view.findViewById(R.id.map);
        // The saved state goes to the MapView before getMap, so the map object exists when the
        // listeners are attached.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setOnMarkerClickListener(markerClick);
        aMap.setOnInfoWindowClickListener(markerInfoClick);
    }

    private void initView(View view) {
        refreshButton = (Button) view.findViewById(R.id.refresh_button);
        myLocation = (Button) view.findViewById(R.id.my_location);
        myRoute = (Button) view.findViewById(R.id.my_route);
        view1 = view.findViewById(R.id.view1);
        view2 = view.findViewById(R.id.view2);
        view3 = view.findViewById(R.id.view3);
        hunterCountText = (TextView) view.findViewById(R.id.num1);
        preyCountText = (TextView) view.findViewById(R.id.num2);
        activePreyCountText = (TextView) view.findViewById(R.id.num3);
        tip2 = view.findViewById(R.id.tip2);
        tip3 = view.findViewById(R.id.tip3);

        // Both badges start hidden; getPushMsgPoint decides whether they show.
        tip2.setVisibility(View.GONE);
        tip3.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The receiver registered here is unregistered in onDestroy, so the pair spans the
        // fragment's whole life.
        super.onActivityCreated(savedInstanceState);
        setUpMap();
        addListener();
        // 注册广播（监听事件）
        registerBoradcastReceiver();
    }

    private void addListener() {
        myLocation.setOnClickListener(this);
        view1.setOnClickListener(this);
        view2.setOnClickListener(this);
        view3.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        myRoute.setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when a fragment transaction shows the fragment; every showing fetches friend
        // data, but location is started only on the first.
        if (!hidden) {
            if (isFirstReq) {
                // 定位，需要权限
                regiestBroadcast();
                isFirstReq = false;
            }
            reqNet();
        }
    }

    @Override
    public void onPause() {
        // 暂停地图的绘制
        super.onPause();
        // Location updates stop while the fragment is paused, and onResume restarts them if
        // amapUtil exists.
        mapView.onPause();
        cancelMap();
        isSet = false;
    }


    /**
     * 初始化
     */
    private void setUpMap() {
        // With setMyLocationEnabled(true) below, the map calls activate on this source, which
        // stores mListener.
        aMap.setLocationSource(locationSource);// 设置定位监听   系统定位服务
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMapType(AMap.MAP_TYPE_NORMAL); // 设置地图模式
        aMap.setMyLocationEnabled(true); // true触发定位，false 不触发定位
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.getUiSettings().setZoomControlsEnabled(false);// 去除右下角缩放按钮
        aMap.setInfoWindowAdapter(infoAdapter);
        aMap.getUiSettings().setRotateGesturesEnabled(false);// 旋转
        aMap.getUiSettings().setTiltGesturesEnabled(false);// 倾斜
    }

    /**
     * 发送网络请求，获得监护中的 、被守护的用户状态
     */
    private void reqNet() {
        // The tag passed here equals TAG, which onDestroyView uses to cancel this request.
        method.getMyFriendsLBS(GET_MYFRIENDS_LBS,"PreventingFragment",this);
    }

    // 开始定位并设置定位图标
    private void regiestBroadcast() {
        // Kept in a field so onResume can start it and cancelMap can stop it; results come back
        // through getAMaplocation and locationError.
        amapUtil = new AmapUtil(getActivity());
        amapUtil.setOnLocationListener(this);
        amapUtil.locationModel(false, 60000);

        MyLocationStyle style = new MyLocationStyle();
        //  描述自定义定位蓝点图标的显示样式的类;
        style.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.curr_pos));

        // Gives the map's own location layer the same curr_pos icon that showMyLoaction uses for
        // myMarker.
        aMap.setMyLocationStyle(style);
    }

    /**
     * 注册广播（监听事件）
     */
    public void registerBoradcastReceiver() {
        // "AmapServer" refreshes the warning badges; upData_my_location redraws the own marker.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("AmapServer");
        myIntentFilter.addAction(upData_my_location);
        // 注册广播
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("action", "action=" + action);
            if (action.equals(upData_my_location)) {
                // 提醒被守护人设置成功
                aMap.clear();// 移除所有在地图上面已存在的点
                aMap.setLocationSource(locationSource);
                showMyLoaction();

            } else if (action.equals("AmapServer")) {
                // Re-reads the stored warning flags so a new push shows its badge while the screen
                // is open.
                getPushMsgPoint();
            }
        }
    };

    @Override
    public void processResult(Message msg) {


    }

    @Override
    public void onDestroy() {
        // 销毁地图
        super.onDestroy();
        mapView.onDestroy();
        // Matches the registration in onActivityCreated; leaving it out would leak the receiver
        // with the activity.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Badges are refreshed first, then location is restarted before the map resumes.
        getPushMsgPoint();
        if (amapUtil != null) {
            // 启动定位
            amapUtil.startLocation();
        }
        mapView.onResume();
        if (OtherUtilities.isNetworkAvaliable()) {
            // 如果网络连接成功
            if (isSet) {// 返回成功，表示修改了 ，这时候才去请求服务器
                linkedList.clear();
                aMap.clear();// 移除所有在地图上面已存在的点
                reqNet();
                showMyLoaction();
            } else {
                drawMyStraw();
            }
        } else {
            drawMyStraw();
        }
    }

    /**
     * Warning1 must be 1 to show tip2 and Warning2 must be 2 to show tip3; the default 0 hides
     * both, and tapping view2 or view3 stores 0 again.
     */
    private void getPushMsgPoint() {
        int isWarning1 = YiXin.config.getInt("Warning1", 0,
                "myLoaction");
        int isWarning2 = YiXin.config.getInt("Warning2", 0,
                "myLoaction");
        tip2.setVisibility(View.GONE);
        tip3.setVisibility(View.GONE);
        if (isWarning1 == 1) {
            tip2.setVisibility(View.VISIBLE);
        }

        if (isWarning2 == 2) {
            tip3.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 展示我的位置信息
     */
    private void showMyLoaction() {
        // One MarkerOptions instance is reused for every call. Each call replaces the previous
        // own-position Marker, so only one shows.
        if (currentPos == null) {
            return;
        }
        if (markerOptions == null) {
            markerOptions = new MarkerOptions();
        }

        markerOptions.position(currentPos)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.curr_pos))
                .anchor(0.5f, 0.5f);
        markerOptions.visible(true);
        // For example nearNumber 3 gives the title "附近有3位稻友", 0 gives "附近没有稻友", and -1 leaves the
        // title unchanged.
        if (nearNumber != -1) {
            if (nearNumber == 0) {
                markerOptions.title("附近没有稻友");
            } else {
                markerOptions.title("附近有" + nearNumber + "位稻友");
            }
        }

        if (myMarker != null) {
            myMarker.remove();
        }
        Marker marker = aMap.addMarker(markerOptions);
        myMarker = marker;
        // The info window is built by infoAdapter, which shows this marker's title.
        marker.showInfoWindow();

    }

    /**
     * 停止定位
     */
    protected void cancelMap() {
        if (amapUtil != null)
            amapUtil.stopLocation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view1:
                // The result comes back in onActivityResult with code CHECKED.
                startActivityForResult(new Intent(getActivity(), CustodyMeActivity.class)
                                .putExtra("gps", currentPos),
                        CHECKED);
                break;
            case R.id.view2:
                tip2.setVisibility(View.GONE);
                // Storing 0 keeps getPushMsgPoint from showing the badge again until a new warning
                // is saved.
                YiXin.config.put("Warning1", 0, "myLoaction");
                startActivity(new Intent(getActivity(), MyMonitoringActivity.class)
                        .putExtra("type", 0));

                break;
            case R.id.view3:
                tip3.setVisibility(View.GONE);
                YiXin.config.put("Warning2", 0, "myLoaction");
                // Same screen as view2, opened with type 1 instead of 0.
                startActivity(new Intent(getActivity(), MyMonitoringActivity.class)
                        .putExtra("type", 1));
                break;
            case R.id.refresh_button:
                refreshMap();
                break;
            case R.id.my_location:
                // 定位到我当前位置
                getMyLocation();
                break;
            case R.id.my_route:

                MonitoringBean bean = new MonitoringBean();
                // These strings are written by getAMaplocation from the last fix; before any fix
                // both are null and the bean carries no gps.
                String lo = YiXin.config.getString("lon", null,
                        "myLoaction");
                String la = YiXin.config.getString("lat", null,
                        "myLoaction");
                if (!TextUtils.isEmpty(lo) && !TextUtils.isEmpty(la)) {
                    List<Double> gps = new ArrayList<Double>();
                    Double longitude = Double.valueOf(lo);
                    Double latitude = Double.valueOf(la);
                    // Longitude goes at index 0 and latitude at index 1, the same order
                    // drawMyStraw and drawAllStraw read.
                    gps.add(0, longitude);
                    gps.add(1, latitude);
                    bean.setGps(gps);
                }
                // Falls back to 0 when no account uid is stored.
                bean.setUser_id(YiXin.config.getLong("key.account.uid", 0));
                startActivity(new Intent(getActivity(), RouteActivity.class).putExtra("bean", bean));
        }

    }

    /**
     * 把镜头移到我当前的位置
     */
    private void getMyLocation() {
        if (currentPos != null) {
            // Target currentPos at zoom 18, with tilt and bearing both 0.
            changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    currentPos, 18, 0, 0)));
        }

    }

    /**
     * 改变镜头
     *
     * @param update
     */
    private void changeCamera(CameraUpdate update) {
        // Animates over 1000 ms with no completion callback.
        aMap.animateCamera(update, 1000, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK with CHECKED only marks isSet; the map is reloaded in the next onResume. A
        // result code of 200 instead calls backJump.jump if one was set.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHECKED:
                    isSet = true;
                    break;
            }

        } else if (resultCode == 200) {
            Print.d(TAG, "添加");
            // 刷新地图
            if (backJump != null) {
                backJump.jump();
            }
        }
    }

    @Override
    public void onDataChanged(int what, BaseBean data) {

    }

    @Override
    public void onDataChanged(int what, Object object) {
        super.onDataChanged(what, object);
        switch (what) {
            case GET_MYFRIENDS_LBS:
                MyFriendsLBS data=(MyFriendsLBS)object;
                if (data!=null){
                    // Only code 1 updates the friend list, the markers and the three counts; any
                    // other code just sets nearNumber to 0.
                    if (data.getCode()==1){
                        nearNumber = data.getFnum();
                        if (data.getResult().size()>0){
                            List<MyFriendsLBS.ResultEntity> list = data.getResult();
                            for (MyFriendsLBS.ResultEntity entity:list){
                                linkedList.add(entity);
                            }
                        }
                        drawMyStraw();
                        hunterCountText.setText("当前" + data.getHunter_num_all() + "人");
                        preyCountText.setText("当前" + data.getPrey_num() + "人");
                        activePreyCountText.setText("当前" + data.getPrey_active_num() + "人");

                        Print.d(TAG, "启动程序。。。。。。。。。。。。。。。。。。。。。。。。。。");

                    }else {
                        nearNumber = 0;
                    }
                }
                // Runs even when data is null, so the own marker is redrawn with the latest title
                // after every response.
                showMyLoaction();

                break;
        }
    }

    private void drawMyStraw() {
        // Flag 0 is drawn with the nearby-friend icon; any other flag is drawn as a guarded
        // person.
        for (int i = 0; i < linkedList.size(); i++) {
            if (linkedList.get(i).getFlag() == 0) {// 附近的稻友
                drawAllStraw(linkedList.get(i).getGps());

            } else {// 被守护人
                drawMyStraw(linkedList.get(i).getGps());
            }
        }
    }

    /**
     * 画被守护人
     *
     * @param gps
     */
    private void drawMyStraw(List<Double> gps) {
        if (gps != null && gps.size() > 0) {
            // The list holds longitude then latitude, so [116.4, 39.9] becomes LatLng(39.9,
            // 116.4).
            LatLng latLng = new LatLng(gps.get(1), gps.get(0));
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.my_straw))
                    .anchor(0.5f, 1.0f);
            markerOptions.title("我的监护人");
            markerOptions.visible(true);
            aMap.addMarker(markerOptions);
        }

    }

    /**
     * 画附近的稻友
     *
     * @param gps
     */
    private void drawAllStraw(List<Double> gps) {
        if (gps != null && gps.size() > 0) {
            // Same [longitude, latitude] order as drawMyStraw.
            LatLng latLng = new LatLng(gps.get(1), gps.get(0));
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.all_straw))
                    .anchor(0.5f, 1.0f);
            markerOptions.title("附近的稻友");
            markerOptions.visible(true);
            aMap.addMarker(markerOptions);
        }
    }


    private AMap.OnMarkerClickListener markerClick = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            marker.showInfoWindow();
            // Returning false lets the map also apply its default click handling after the window
            // is shown.
            return false;
        }
    };

    private AMap.OnInfoWindowClickListener markerInfoClick = new AMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {
            // A tap on an open info window closes it.
            marker.hideInfoWindow();

        }
    };
    private AMap.InfoWindowAdapter infoAdapter = new AMap.InfoWindowAdapter() {

        @Override
        public View getInfoWindow(Marker marker) {
            // A full custom window is returned here, so getInfoContents is not used and returns
            // null.
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.pop_info_layout, null);
            getInfo(marker, view);
            return view;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 监听器要销毁，要不然会重复创建监听器
        mListener = null;
        // Cancels any pending getMyFriendsLBS request sent under TAG, so no result arrives for a
        // destroyed view.
        method.cancelRequest(TAG);
    }

    /**
     * 回退跳转
     *
     * @param backJump
     */
    public void setOnBackJump(MainActivity.BackJump backJump) {
        this.backJump = backJump;
    }

    private void getInfo(Marker marker, View view) {
        // 获取信息窗口
        TextView infoTv = (TextView) view.findViewById(R.id.infoTv);
        // The window shows only the marker title set in showMyLoaction, drawMyStraw or
        // drawAllStraw.
        infoTv.setText(marker.getTitle());
        ContextCompat
                .checkSelfPermission(getActivity(),
                        "android.permission.ACCESS_CHECKIN_PROPERTIES");
    }

    /**
     * 刷新地图
     */
    private void refreshMap() {
        // Delegates to the host through backJump and does nothing if setOnBackJump was never
        // called.
        if (backJump != null) {
            backJump.replace();
        }
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void getAMaplocation(AMapLocation amapLocation) {
        if (mListener != null) {
            // Passes the fix to the map's own location layer first, then updates this fragment's
            // state.
            mListener.onLocationChanged(amapLocation);
        }

        currentPos = new LatLng(amapLocation.getLatitude(),
                amapLocation.getLongitude());
        // The camera moves to the new position at zoom 18 on every fix.
        getMyLocation();
        // 保存位置信息
        YiXin.config.put("lat", amapLocation.getLatitude() + "",
                "myLoaction");
        YiXin.config.put("lon", amapLocation.getLongitude() + "",
                "myLoaction");
        showMyLoaction();
    }

    /**
     * 定位失败后回调函数
     */
    @Override
    public void locationError(int errCode, String errInfo) {
        // Only a toast is shown; currentPos keeps its previous value, so the last marker stays in
        // place.
        OtherUtilities.showToastText("未获取到你的位置信息");

    }
}
