/*
 * Shows either the people this user guards or the people who asked this user to guard them, chosen
 * by the "type" extra, and keeps that list in step with the server. onCreate reads the stored
 * location and the type, builds the views and the adapter, then sends the list request. Every
 * server reply comes back through onDataChanged, keyed by one of the request codes. A REQ reply
 * merges into beans, or replaces them after a pull-down, marks each person as in danger or moving
 * from local push records, and starts an avatar download for each new entry. Adapter callbacks
 * through click() either switch monitoring or remove a linkman, and each path ends in another list
 * request.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.preventing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.db.dao.PushMessageManagerDao;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.entity.PushMessageManagerInfo;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter.MonitoringAdapter;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.MonitoringBean;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.MonitoringList;
import com.zaldavia.yixin.mergency.center.android.ui.listener.MyClickListener;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.ui.widget.SwipeRefreshLayout;
import com.zaldavia.yixin.mergency.center.android.utility.Print;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述:<br> 安全监护
 */
public class MyMonitoringActivity extends BaseActivity implements MyClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "MyMonitoringActivity";
    /**
     * Request codes are passed as the what argument of each method call and handed back to
     * onDataChanged to pick the branch. DEL_LINKMAN and UPDATE form a pair: a delete reply
     * triggers a new list request tagged UPDATE, and that reply rebuilds beans from scratch.
     */
    private static final int REQ = 100, GET_AVATAR = 301, SET_MONITORING = 302, DEL_LINKMAN = 303, UPDATE = 304, CLEAN_WARN = 305;
    private CommentTitleLayout titleLayout;
    private ListView monitoring_lv;

    /**
     * 1 是我要监护的人，否则是请我监护的人
     */
    private int reqType;

    private MonitoringAdapter adapter;
    /**
     * Backing list shared with MonitoringAdapter. It is only changed in onDataChanged, and each
     * change is followed by notifyDataSetChanged.
     */
    private List<MonitoringBean> beans = new ArrayList<MonitoringBean>();
    private SwipeRefreshLayout refreshLayout;

    private TextView noData, tipsTv;
    /**
     * Read from the stored location in canLatLng and handed to the adapter when it is built. It
     * stays null if the stored values fail to parse.
     */
    private LatLng latLng;

    private PushMessageManagerDao myDao;
    private PersonalManager myManager = null;

    private Button addBtn;

    /**
     * Reference time in milliseconds for calcuTime. It is reset on each onResume, so the danger
     * and moving flags are judged against when the screen was last shown, not when a reply
     * arrives.
     */
    private long currentTime = System.currentTimeMillis();

    private LinearLayout listLayout = null;
    private View noDataLayout;
    /**
     * The first pull-down sets this and nothing here resets it. From then on every REQ reply
     * clears beans before refilling them; before that, REQ replies merge into the existing list.
     */
    private boolean isActivePullDown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_monitoring);
        // The dialog is closed by whichever reply reaches onDataChanged first. That includes the
        // cleanWarning reply, which otherwise falls to the default branch.
        showProgressDialog("", "");
        YiXinApp.getInstance().addActivity(this);
        getData4Intent();
        // The views must exist before addListener and initData touch them. The adapter must exist
        // before reqNet, so that the reply has a list to fill.
        initView();
        addListener();
        initData();
        reqNet();
        // The warnings are seen here: the server stops reporting them to AmapServer's uploads.
        method.cleanWarning(new HashMap<String, String>(), CLEAN_WARN, TAG, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentTime = System.currentTimeMillis();
        // myManager is set in initData during onCreate, which runs before onResume. Rebinding on
        // each resume points the shared PersonalManager instance back at this screen's mUiHandler.
        myManager.bindMainUiHandler(mUiHandler);
    }

    /**
     * 从上一个页面获取数据
     */
    private void getData4Intent() {
        canLatLng();
        reqType = getIntent().getIntExtra("type", -1);
        // A missing extra gives -1. finish() only schedules the close, so onCreate still runs its
        // remaining setup steps with that value.
        if (reqType < 0) {
            this.finish();
        }
    }


    /**
     * 获取当前位置的经纬度
     */
    private void canLatLng() {
        try {
            String lat = YiXin.config.getString("lat", "0", "myLoaction");
            String lon = YiXin.config.getString("lon", "0", "myLoaction");
            // The default "0" strings give LatLng(0, 0) when nothing is stored. A value that fails
            // to parse is caught and leaves latLng as it was.
            latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        monitoring_lv = (ListView) findViewById(R.id.monitoring_lv);
        titleLayout = (CommentTitleLayout) findViewById(R.id.layout_title);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        listLayout = (LinearLayout) findViewById(R.id.list_layout);
        noData = (TextView) findViewById(R.id.no_data);
        tipsTv = (TextView) findViewById(R.id.tipTv);
        addBtn = (Button) findViewById(R.id.addBtn);
        noDataLayout = findViewById(R.id.noDataLayout);
    }

    /**
     * 设置监听器
     */
    private void addListener() {
        monitoring_lv.setOnItemClickListener(itemClick);
        titleLayout.getImageButton().setOnClickListener(rightBtnClick);
        titleLayout.getImageButton().setImageResource(R.mipmap.add);

        refreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        refreshLayout.setLoadNoFull(false);
        refreshLayout.setOnRefreshListener(this);
        addBtn.setOnClickListener(click);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        myDao = new PushMessageManagerDao();
        myManager = PersonalManager.getInstance();
        myManager.bindMainUiHandler(mUiHandler);

        // Only type 1 shows the title add button and the bottom add button. Any other type hides
        // the add button and only lists who asked for monitoring.
        if (reqType == 1) {
            titleLayout.getLeftText().setText("我要监护的人");
            titleLayout.getImageButton().setVisibility(View.VISIBLE);
            noData.setText("你还没有添加要监护的人\n请添加你要监护的人");
            tipsTv.setText("暂未添加要监护的人");
            addBtn.setVisibility(View.VISIBLE);
        } else {
            titleLayout.getLeftText().setText("请我监护的人");
            noData.setText("当前还没有人请你监护安全！\n如果你需要监护别人，请前往“我要监护的人”\n添加要监护的人");
            tipsTv.setText("暂无请我监护的人");
            addBtn.setVisibility(View.GONE);
        }

        adapter = new MonitoringAdapter(this, beans, R.layout.my_monitoring_item, latLng);
        monitoring_lv.setAdapter(adapter);
        adapter.setMyClickListener(this);
    }

    /**
     * 请求网络
     */
    private void reqNet() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The type goes to the server as a string, so one request serves both kinds of list. The
        // reply arrives as REQ.
        params.put("type", reqType + "");
        method.getMonitoring(params, REQ, TAG, this);
    }

    @Override
    public void onDataChanged(int what, BaseBean data) {
        // Every reply stops the pull-down spinner and closes the progress dialog, including avatar
        // and cleanWarning replies.
        refreshLayout.setRefreshing(false);
        closeProgressDialog();
        switch (what) {
            case REQ:
                // A null reply, or a code other than 1, shows the empty layout but leaves beans as
                // they were.
                if (data != null && data.getCode() == 1) {
                    MonitoringList list = (MonitoringList) data.getResult();
                    if (isActivePullDown) {
                        beans.clear();
                    }
                    if (list != null && list.size() > 0) {
                        listLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        for (MonitoringBean monitoringBean : list) {
                            /**如果是危险同行要判断同行是否在5分钟之内有危险信息**/
                            PushMessageManagerInfo info = myDao.queryVanishData(monitoringBean.getUser_id() + "", "FAH", "6");
                            if (info != null) {
                                boolean isDanger = calcuTime(info.getTime());
                                monitoringBean.setDanger(isDanger);
                            }

                            /**如果是正在移动同行要判断同行是否在5分钟之内有移动坐标的信息**/
                            PushMessageManagerInfo move = myDao.queryVanishData(monitoringBean.getUser_id() + "", "FAH", "5");
                            if (move != null) {
                                boolean isMove = calcuTime(move.getTime());
                                monitoringBean.setMoving(isMove);
                            }

                            // contains and indexOf rely on MonitoringBean's equals. A bean not yet
                            // listed is appended and its avatar download is started by user_id. A
                            // bean already listed is replaced in place, so its fields come from
                            // this reply. Without a pull-down, people the server no longer returns
                            // stay in the list.
                            if (!beans.contains(monitoringBean)) {
                                beans.add(monitoringBean);
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("uid", monitoringBean.getUser_id() + "");
                                params.put("flag", "1");
                                method.fileDown(params, monitoringBean.getUser_id(), GET_AVATAR, TAG, this);
                            } else {
                                if (beans.contains(monitoringBean)) {
                                    int possion = beans.indexOf(monitoringBean);
                                    beans.set(possion, monitoringBean);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        listLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    listLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                break;
            case GET_AVATAR:
                // The avatar reply only redraws the list, so that rows can show the downloaded
                // image.
                adapter.notifyDataSetChanged();
                break;
            case SET_MONITORING:
                // A change to monitoring on or off is followed by a plain list request, whose
                // reply merges into beans.
                reqNet();
                break;
            case DEL_LINKMAN:
                // The delete reply's result is not read. The list is always re-requested under
                // UPDATE so that the removed person disappears.
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("type", reqType + "");
                method.getMonitoring(param, UPDATE, TAG, this);
                break;
            case UPDATE:
                if (data != null && data.getCode() == 1) {
                    // beans is cleared first, so each distinct person in the reply is added again
                    // and gets a new avatar download. Only the danger flag is recomputed here; the
                    // moving flag is not.
                    beans.clear();
                    MonitoringList list = (MonitoringList) data.getResult();
                    if (list != null && list.size() > 0) {
                        listLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        for (MonitoringBean monitoringBean : list) {
                            /**如果是危险同行要判断同行是否在5分钟之内有危险信息**/
                            PushMessageManagerInfo info = myDao.queryVanishData(monitoringBean.getUser_id() + "", "FAH", "6");
                            if (info != null) {
                                boolean isDanger = calcuTime(info.getTime());
                                monitoringBean.setDanger(isDanger);
                            }

                            if (!beans.contains(monitoringBean)) {
                                beans.add(monitoringBean);
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("uid", monitoringBean.getUser_id() + "");
                                params.put("flag", "1");
                                method.fileDown(params, monitoringBean.getUser_id(), GET_AVATAR, TAG, this);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        listLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 计算当前时间与收到的时间的差
     */
    private boolean calcuTime(long time) {

        Print.d(TAG, "time>>>" + (currentTime / 1000 - time) / 60);
        // The stored time is taken as seconds, because currentTime is divided by 1000 before
        // subtracting. Example: with currentTime/1000 = 10000, time = 9700 gives 300 s, which is 5
        // minutes, so true. time = 9641 gives 359 s, which integer division makes 5, still true.
        // time = 9640 gives 360 s, which is 6, so false. A time later than currentTime gives a
        // negative difference and also returns true.
        return (currentTime / 1000 - time) / 60 <= 5;
    }

    @Override
    public void processResult(Message msg) {
        int what = msg.what;
    }

    @Override
    public void click(Object... t) {
        // Adapter callback. A single argument is a linkman id to remove, and its reply comes back
        // as DEL_LINKMAN. Otherwise t[0] is the user id and t[1] is the switch state, sent as flag
        // "1" or "0", with the reply coming back as SET_MONITORING.
        if (t.length == 1) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("linkman", t[0] + "");
            params.put("flag", "1");
            params.put("type", "1");
            method.setStraw(params, DEL_LINKMAN, TAG, this);
        } else {
            String flag;
            // The cast unboxes t[1], so it must be a non-null Boolean.
            if ((boolean) t[1]) {
                flag = "1";
            } else {
                flag = "0";
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("uid", t[0] + "");
            params.put("flag", flag);
            method.setMonitoringOnoff(params, SET_MONITORING, TAG, this);
        }
    }

    /**
     * monitoring item 的点击事件
     */
    private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MonitoringBean bean = (MonitoringBean) adapter.getItem(position);
            // The tapped bean is passed to RouteActivity under the "bean" extra.
            startActivity(new Intent(MyMonitoringActivity.this, RouteActivity.class).putExtra("bean", bean));
        }
    };

    /**
     * 右边title的圆形＋点击事件
     */
    private View.OnClickListener rightBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The title button and the bottom add button open the same add screen.
            startActivity(new Intent(MyMonitoringActivity.this, AddmonitoringActivity.class));
        }
    };

    /***********添加要监护的人**************/
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(MyMonitoringActivity.this, AddmonitoringActivity.class));
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent re-reads the stored location and reloads the list. reqType keeps the value
        // from the first intent.
        canLatLng();
        reqNet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every request here is sent with TAG, so this one key covers all requests made from this
        // screen.
        method.cancelRequest(TAG);
    }

    @Override
    public void onRefresh() {
        // Setting the flag makes this reply, and every later REQ reply, replace beans instead of
        // merging into them.
        isActivePullDown = true;
        reqNet();
    }
}
