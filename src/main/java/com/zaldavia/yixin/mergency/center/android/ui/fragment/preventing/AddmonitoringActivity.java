/*
 * Lists the people the user can add as monitoring targets and merges each server response into the
 * adapter's backing list. The list is requested on every resume, and every network result arrives
 * in onDataChanged, which first closes the progress dialog and then dispatches on the request
 * code. The adapter gets this activity as its UpdateAvListener: download fetches a user's basic
 * info and avatar, updateInfo only the info, and saved info or avatars trigger a list refresh.
 * Every request carries TAG so onDestroy can cancel those still pending.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.preventing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalVersion;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter.WantMonitoringAdapter;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.FriendsBaseInfos;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.MyFriendsBaseInfo;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.WantMonitoringBean;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.WantMonitoringList;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment.AddStrawActivity;
import com.zaldavia.yixin.mergency.center.android.ui.listener.UpdateAvListener;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 已经加入监护团队
 */

public class AddmonitoringActivity extends BaseActivity implements
        UpdateAvListener, View.OnClickListener {

    /** 查询列表 **/
    private static final int WANT_MONITORING = 400;
    /** 通知想要监护列表 **/
    public static final int SET_MONITORING = 401;
    /** 获取头像 **/
    private static final int GET_AVATAR = 402;
    /** 获取基本信息 **/
    public static final int GET_INFO = 403;
    /** 标签 */
    public static final String TAG = "AddmonitoringActivity";

    /** 想要监护人 **/
    private List<WantMonitoringBean> datas = new ArrayList<WantMonitoringBean>();
    private ListView add_lv;
    private CommentTitleLayout titleLayout;
    private LinearLayout llNotify;
    /** 适配器 **/
    private WantMonitoringAdapter adapter;

    private Button btnAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_monitoring);
        YiXinApp.getInstance().addActivity(this);
        initView();
        addListener();
        // initData has to follow initView because it titles titleLayout and sets the adapter on
        // add_lv.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every return to the foreground; because onDataChanged merges into datas,
        // rows already present are updated rather than added twice.
        reqNet();
    }

    private void initView() {
        add_lv = (ListView) findViewById(R.id.monitoring_lv);
        titleLayout = (CommentTitleLayout) findViewById(R.id.layout_title);
        llNotify = (LinearLayout) findViewById(R.id.ll_notify);
        btnAdd = (Button) findViewById(R.id.add_straw);
    }

    private void addListener() {
        btnAdd.setOnClickListener(this);
    }

    private void initData() {
        titleLayout.getLeftText().setText("添加监护目标");
        // datas is the list the adapter displays, so merged changes appear after
        // notifyDataSetChanged.
        adapter = new WantMonitoringAdapter(this, datas, R.layout.linkman_item_add_mon);
        add_lv.setAdapter(adapter);
        adapter.setUpdateAvListener(this);//设置头像更新监听
    }

    private void reqNet() {
        showProgressDialog("", "");
        // 请求列表
        method.getWantMonitoring(WANT_MONITORING, TAG, this);
    }

    @Override
    public void onDataChanged(int what, BaseBean data) {
        // Closed for every request code, including avatar and info results, although only reqNet
        // opens the dialog.
        closeProgressDialog();
        switch (what) {
            case WANT_MONITORING:
                if (data != null && data.getCode() == 1) {
                    WantMonitoringList monitoringList = (WantMonitoringList) data
                            .getResult();
                    // New beans are appended with wait set to 0; beans already present, matched by
                    // WantMonitoringBean equality, take the server's wait value; entries absent
                    // from the response are kept.
                    for (WantMonitoringBean wantMonitoringBean : monitoringList) {
                        if (!datas.contains(wantMonitoringBean)) {
                            wantMonitoringBean.setWait(0);
                            datas.add(wantMonitoringBean);
                        } else {
                            if (datas.contains(wantMonitoringBean)) {
                                WantMonitoringBean bean = datas.get(datas.indexOf(wantMonitoringBean));
                                bean.setWait(wantMonitoringBean.getWait());
                            }
                        }
                    }
                    // The empty-list notice shows only when the merged list has no entries.
                    if (datas != null && datas.size() > 0) {
                        llNotify.setVisibility(View.GONE);
                    } else {
                        llNotify.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case SET_MONITORING: // 通知
                if (data != null && data.getCode() == 1) {
                    OtherUtilities.showToastText("请求已发送，请耐心等待");
                    adapter.notifyDataSetChanged();
                } else if (data != null && data.getCode() == 4405) {
                    OtherUtilities.showToastText("用户已存在主动监护人");
                } else {
                    OtherUtilities.showToastText("请求发送失败");
                }
                break;
            case GET_AVATAR: // 头像
                adapter.notifyDataSetChanged();
                break;
            case GET_INFO: // 详细信息
                if (data != null && data.getCode() == 1) {
                    FriendsBaseInfos infos = (FriendsBaseInfos) data.getResult();
                    // Each returned user is saved through PersonalManager with uid, name, mobile
                    // and the server avatar and profile versions, then the list is refreshed to
                    // show them.
                    for (MyFriendsBaseInfo myFriendsBaseInfo : infos) {
                        PersonalManager personalManager = PersonalManager
                                .getInstance();
                        PersonalBaseInfo personalInfo = new PersonalBaseInfo();
                        personalInfo.uid = myFriendsBaseInfo.getUid();
                        personalInfo.userName = myFriendsBaseInfo.getName();
                        personalInfo.mobile = myFriendsBaseInfo.getMobile();
                        PersonalVersion version = new PersonalVersion();
                        version.serverAvatarVersion = myFriendsBaseInfo.getPav();
                        version.serverProfileVersion = myFriendsBaseInfo.getPiv();
                        personalInfo.versionObj = version;
                        personalManager.insertSinglePersonalInfo(personalInfo);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void processResult(Message msg) {

    }

    @Override
    public void download(long uid) {
        // 获取详细信息，保存至本地
        HashMap<String, String> params = new HashMap<String, String>();
        // The same params map goes to both requests, so the avatar download also receives the uid
        // and flag.
        params.put("uid", uid + "");
        params.put("flag", "1");
        method.getFriendsBaseInfo(params, GET_INFO, TAG, this);
        // 头像下载
        method.fileDown(params, uid, GET_AVATAR, TAG, this);
    }

    @Override
    public void updateInfo(long uid) {
        // 更新详细信息
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid + "");
        params.put("flag", "1");
        // Unlike download, this fetches only the basic info and leaves the avatar alone.
        method.getFriendsBaseInfo(params, GET_INFO, TAG, this);
    }

    @Override
    protected void onDestroy() {
        // Pending requests sent with TAG are cancelled once the activity is torn down.
        super.onDestroy();
        // 删除访问
        method.cancelRequest(TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_straw:
                // Opens AddStrawActivity; on return, onResume reloads and merges the list.
                Intent intent = new Intent(this, AddStrawActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
