/*
 * Shows one witnessed scene received as the "scene" intent extra: its text and update time, its
 * images (each loaded once its width is measured), a map marker placed after reverse geocoding
 * succeeds, and a list of comments fetched from the server. Each request goes through the
 * inherited `method` helper with a request code and TAG, and each answer comes back through
 * onDataChanged, where the code picks the branch. Posting a comment reloads the list and then
 * requests a score. The comment adapter calls back download and updateInfo to fetch avatars and
 * profiles, and each of those answers refreshes the list. onScroll keeps a copy of the comment
 * header pinned while the page scrolls.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.actionActivity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalVersion;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter.SceneCommentAdapter;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.FriendsBaseInfos;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.MyFriendsBaseInfo;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.SceneBean;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.SceneCommentBean;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.SceneCommentList;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.ShareInfo;
import com.zaldavia.yixin.mergency.center.android.ui.listener.UpdateAvListener;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.ui.widget.MyScrollView;
import com.zaldavia.yixin.mergency.center.android.ui.widget.NoScrollListview;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;
import com.zaldavia.yixin.mergency.center.android.utility.Print;
import com.zaldavia.yixin.mergency.center.android.utility.SharedUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SceneStatusActivity extends BaseActivity implements
        GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener, UpdateAvListener,
        MyScrollView.OnScrollListener {
    /**
     * Passed as the tag argument of every request this activity makes.
     */
    private static final String TAG = "com.zaldavia.yixin.mergency.center.android.ui.fragment.actionActivity.SceneStatusActivity";
    private TextView content_tv, upTime_tv;
    private LinearLayout imgLayout;
    private NoScrollListview sceneLv;
    private Button commentBtn;
    private EditText commentContent_et;
    private AMap aMap;
    private MapView map;
    private SceneCommentAdapter adapter;
    private Marker marker;
    private String imgUrl;
    private CommentTitleLayout titleLayout;
    private SceneBean bean;
    /**
     * This list is shared with the adapter and is cleared and refilled in place, so
     * notifyDataSetChanged is enough to show new comments.
     */
    private List<SceneCommentBean> beans = new ArrayList<SceneCommentBean>();
    /**
     * Falls back to 0 when no account uid is stored under this key.
     */
    long myUid = YiXin.config
            .getLong("key.account.uid", 0L);
    private MyScrollView scrollView;
    private LinearLayout commentTitleLayout, topView;
    private TextView commentTitleTv;
    /**
     * Request codes handed to each `method` call and matched again in the onDataChanged switch;
     * only COMMENT is public.
     */
    public static final int COMMENT = 0x0064;
    private static final int GET_COMMENT = 0x0065;
    private static final int GET_AVATAR = 0x0067;
    private static final int GET_INFO = 0x0068;
    private static final int WATCH_POINT = 0x0069;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_status_layout);
        YiXinApp.getInstance().addActivity(this);
        // initView must run first, because initData uses aMap and the views it finds; initData
        // must run before getSceneComment, because it sets the bean whose rsid that request reads.
        initView(savedInstanceState);
        initData();
        addListener();
        getSceneComment();
    }

    /**
     * Asks for the comments of the current scene by its rsid; the answer is handled in
     * onDataChanged under GET_COMMENT.
     */
    private void getSceneComment() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("rsid", bean.getRsid());
        method.getSceneComment(params, GET_COMMENT,
                TAG, this);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView(Bundle savedInstanceState) {

        titleLayout = (CommentTitleLayout) findViewById(R.id.layout_title);
        content_tv = (TextView) findViewById(R.id.sceneContent_tv);
        upTime_tv = (TextView) findViewById(R.id.time_tv);
        imgLayout = (LinearLayout) findViewById(R.id.sceneImg_layout);
        sceneLv = (NoScrollListview) findViewById(R.id.scene_lv);
        commentBtn = (Button) findViewById(R.id.add_scene_btn);
        commentContent_et = (EditText) findViewById(R.id.add_scene_et);
        scrollView = (MyScrollView) findViewById(R.id.myScrollView);
        commentTitleLayout = (LinearLayout) findViewById(R.id.commentTitleLayout);
        topView = (LinearLayout) findViewById(R.id.topCommentTitleLayout);
        commentTitleTv = (TextView) topView.findViewById(R.id.commentTitle_tv);
        map = (MapView) findViewById(R.id.map);
        // The MapView must get onCreate with the saved state before getMap is used; the lifecycle
        // methods below forward the rest of its lifecycle.
        map.onCreate(savedInstanceState);
        aMap = map.getMap();
        // setBackground needs API level 16, hence the TargetApi annotation on this method.
        titleLayout.getRightLayout().setBackground(getResources().getDrawable(R.mipmap.share));
        titleLayout.getRightLayout().setVisibility(View.VISIBLE);
    }

    /**
     * Opens CommentActivity with the tapped comment as the "commentBean" extra; position indexes
     * beans directly because the adapter was built on that same list.
     */
    private AdapterView.OnItemClickListener itemCilick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            if (beans != null) {
                startActivity(new Intent(SceneStatusActivity.this, CommentActivity.class).putExtra("commentBean", beans.get(position)));
            }
        }
    };

    private void addListener() {
        commentBtn.setOnClickListener(this);
        sceneLv.setOnItemClickListener(itemCilick);
        scrollView.setOnScrollListener(this);
        titleLayout.getRightLayout().setOnClickListener(this);
        // Runs onScroll again after every layout pass, so the pinned header is put back in place
        // after a relayout moves it; this listener is never removed.
        findViewById(R.id.parent_layout).getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        onScroll(scrollView.getScrollY());
                    }
                });
        commentContent_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 请求所有父容器都不能拦截TouchEvent事件
                v.getParent().requestDisallowInterceptTouchEvent(true);

                // On ACTION_UP the parents may intercept touches again, so the outer scroll view
                // scrolls normally once the finger lifts; returning false lets the EditText handle
                // every event itself.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
    }

    private void initData() {
        // If the extra is missing, bean is null and the toString call on the next line throws a
        // NullPointerException.
        bean = (SceneBean) getIntent().getSerializableExtra("scene");
        Print.e("fff", bean.toString());
        // LatLonPoint takes latitude first, then longitude.
        LatLonPoint latLngPot = new LatLonPoint(bean.getLatitude(), bean.getLongitude());
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        adapter = new SceneCommentAdapter(this, beans, R.layout.scene_comment_layout);
        sceneLv.setAdapter(adapter);
        adapter.setUpdateAvListener(this);
        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // The marker is added with no position and only moved in onRegeocodeSearched; an anchor of
        // 0.5, 0.5 centres the icon on that point.
        marker = aMap.addMarker(new MarkerOptions().anchor(
                0.5f,
                0.5f).icon(
                BitmapDescriptorFactory.fromResource(R.mipmap.location_marker)));
        // Reverse-geocodes within a 50 metre radius in the AMAP coordinate system; the lookup runs
        // asynchronously and reports to onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLngPot, 50,
                GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
        titleLayout.getLeftText().setText("目击现场");
        titleLayout.getLeftText().setVisibility(View.VISIBLE);
        upTime_tv.setText(bean.getUpdate_time());
        content_tv.setText(bean.getContent());
        addImg();
    }


    /**
     * Adds one ImageView per image name, each showing a placeholder until its picture loads. The
     * first URL built is kept in imgUrl as the share thumbnail. When getImgs returns null, nothing
     * is added and imgUrl stays null.
     */
    private void addImg() {
        imgUrl = null;
        if (bean.getImgs() != null) {
            for (String i : bean.getImgs()) {
                final ImageView iv = new ImageView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(10, 5, 10, 5);
                iv.setLayoutParams(lp);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setImageResource(R.mipmap.def_scene_bg);
                final String url = "http://service.example/" + i;
                if (imgUrl == null) {
                    imgUrl = url;
                }
                // Loading waits for the first layout pass so that getMeasuredWidth has a real
                // value; the listener removes itself first, so each image is requested only once.
                ViewTreeObserver vto = iv.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    // removeOnGlobalLayoutListener exists only from API level 16, hence the lint
                    // suppression.
                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        iv.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        method.loadImg(url, iv,
                                iv.getMeasuredWidth(), true);
                    }
                });

                imgLayout.addView(iv);
            }
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the MapView, which the AMap SDK requires.
        map.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        map.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the MapView release its resources together with the activity.
        map.onDestroy();
    }

    @Override
    public void processResult(Message msg) {
    }

    @Override
    public void onDataChanged(int what, BaseBean data) {
    	// Runs on every response, so a dialog opened for a comment post or a score request is
    	// closed whatever the outcome.
    	closeProgressDialog();
        switch (what) {
            // After a successful post, reloads the comment list, shows a toast and then requests
            // the score; a null response or any other code only shows the failure toast.
            case COMMENT:
                if (data != null && data.getCode() == 1) {
                    getSceneComment();
                    OtherUtilities.showToastText("评论成功");
                    getWachPoint();
                } else {
                    OtherUtilities.showToastText("评论失败");
                }
                break;
            case GET_COMMENT:
                // Clears the list, then adds each comment that is not already in it, judged by
                // equals. For example, a reply of [a, b, a] leaves [a, b], and the header reads
                // "热门评论(2)".
                if (data != null && data.getCode() == 1 && data.getResult() != null) {
                    beans.clear();
                    SceneCommentList list = (SceneCommentList) data.getResult();
                    for (SceneCommentBean bean : list) {
                        if (!beans.contains(bean)) {
                            beans.add(bean);
                        }
                    }
                    commentTitleTv.setText("热门评论(" + beans.size() + ")");
                    adapter.notifyDataSetChanged();
                }
                break;
            case GET_AVATAR:
                // The avatar file has been fetched, so a redraw lets the adapter show it.
                adapter.notifyDataSetChanged();
                break;
            case GET_INFO:
                // Only a non-null result is required here, with no check on the code. Each friend
                // record is stored through PersonalManager with its name, mobile number and server
                // avatar and profile versions before the list is redrawn.
                if (data != null && data.getResult() != null) {
                    FriendsBaseInfos infos = (FriendsBaseInfos) data.getResult();
                    for (MyFriendsBaseInfo myFriendsBaseInfo : infos) {
                        PersonalManager personalManager = PersonalManager.getInstance();
                        PersonalBaseInfo personalInfo = new PersonalBaseInfo();
                        personalInfo.uid = myFriendsBaseInfo.getUid();
                        personalInfo.userName = myFriendsBaseInfo.getName();
                        personalInfo.mobile = myFriendsBaseInfo.getMobile();
                        PersonalVersion versionObj = new PersonalVersion();
                        versionObj.serverAvatarVersion = myFriendsBaseInfo.getPav();
                        versionObj.serverProfileVersion = myFriendsBaseInfo.getPiv();
                        personalInfo.versionObj = versionObj;
                        personalManager.insertSinglePersonalInfo(personalInfo);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case WATCH_POINT:
                if (data != null && data.getCode() == 1) {
                }
                break;
        }

    }

    /**
     * Shows the progress dialog and sends the score request with an empty parameter map;
     * onDataChanged closes the dialog.
     */
    private void getWachPoint() {
        showProgressDialog("", "");
        HashMap<String, String> map = new HashMap<>();
        method.getCommentLocaleScore(map, WATCH_POINT, TAG, this);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // The marker and camera move only when the lookup succeeds with a formatted address; the
        // address text itself is not used, and the point comes from the bean's coordinates at zoom
        // level 15.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
            	LatLng point = new LatLng(bean.getLatitude(),
                        bean.getLongitude());
            	aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point,
                        15));
                marker.setPosition(point);
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_scene_btn:
                // The input is cleared before it is checked, so a blank entry sends nothing but
                // still empties the field.
                String content = commentContent_et.getText().toString();
                commentContent_et.setText("");
                if (!TextUtils.isEmpty(content)) {
                    showProgressDialog("", "");
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("rsid", bean.getRsid());
                    params.put("content", content);
                    method.commentScene(params, COMMENT,
                            TAG, this);
                }

                break;

            case R.id.layout:
                Print.e("fff", "分享");
                if (bean != null) {
                    // The share link is built from the scene's rsid; imgUrl is null when the scene
                    // has no images.
                    SharedUtil.showShare(SceneStatusActivity.this, -1, new ShareInfo(
                            "http://service.example/firstaid/innerweb/witness/index.php?rsid=" + bean
                                    .getRsid(),
                            "空中急救-目击现场", imgUrl,
                            bean.getTitle()));
                } else {
                    OtherUtilities.showToastText("没有拿到数据");
                }

                break;
            default:
                break;
        }

    }

    @Override
    public void download(long uid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid + "");
        params.put("flag", "1");
        method.fileDown(params, uid, GET_AVATAR,
                TAG, this);
    }

    @Override
    public void updateInfo(long uid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid + "");
        params.put("flag", "1");
        method.getFriendsBaseInfo(params, GET_INFO,
                TAG, this);
    }

    @Override
    public void onScroll(int scrollY) {
        int mBuyLayout2ParentTop = Math.max(scrollY, commentTitleLayout.getTop());
        topView.layout(0, mBuyLayout2ParentTop, topView.getWidth(), mBuyLayout2ParentTop + topView.getHeight());
    }

}
