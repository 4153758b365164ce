/*
 * Shows a leaderboard list with the logged-in user's own title and progress in a header above it.
 * onCreate builds the views, shows the user's locally stored avatar in the header, then starts two
 * network requests: one for the user's own rank and one for the full list. Every response comes
 * back through onDataChanged, keyed by the request code passed with it. List rows are merged into
 * the datas list that the adapter renders. Each ranked user's uid, mobile and server profile
 * version is inserted or updated in the local personal store, and pending requests tagged with TAG
 * are cancelled when the activity is destroyed.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.db.dao.PersonalDao;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalVersion;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CircleImageView;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderActivity extends BaseActivity {
    private final String TAG = OrderActivity.class.getName();
    /**
     * Request codes sent with each request and matched in onDataChanged to tell the responses
     * apart, so they must stay distinct.
     */
    private final int GET_ORGER = 1;
    private final int DOWN_OWER_AVATAR = 2;
    private final int GET_AVATAR = 3;
    private final int GET_MYCHART = 4;
    private ListView lv;
    private CommentTitleLayout title;
    private CircleImageView icon;
    private OrderListViewAdapter adapter;
    /**
     * Backing list handed to the adapter; onDataChanged appends rows here and then asks the
     * adapter to redraw.
     */
    private OrderBeanList datas = new OrderBeanList();
    private PersonalBaseInfo personalInfo;
    private TextView tvGrade;
    private TextView tvNotify;
    private View myHeader = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YiXinApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_order);
        // initView must run first, because intiData uses every view it looks up.
        initView();
        intiData();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        LinearLayout view = (LinearLayout) findViewById(R.id.view);
        view.setBackgroundColor(getResources().getColor(R.color.white));

        title = (CommentTitleLayout) findViewById(R.id.layout_title);
        lv = (ListView) findViewById(R.id.lv);

        // The avatar and the rank texts live in this header, not in the activity layout. It is
        // inflated without a parent so intiData can add it to the ListView.
        myHeader = View.inflate(this, R.layout.straw_order_header, null);
        icon = (CircleImageView) myHeader.findViewById(R.id.iv_avatar);

        tvGrade = (TextView) myHeader.findViewById(R.id.tv_grade);
        tvNotify = (TextView) myHeader.findViewById(R.id.tv_notify);
    }

    /**
     * 初始化数据
     */
    private void intiData() {
        title.getLeftText().setText("稻友排行榜");
        icon.setBorderColor(getResources().getColor(
                R.color.iv_border_red_corlor));
        icon.setBorderWidth(5);
        // The avatar stays hidden until the first response of any kind reaches onDataChanged.
        icon.setVisibility(View.GONE);
        // The header is added before setAdapter, which older Android versions require for header
        // views.
        lv.addHeaderView(myHeader);
        adapter = new OrderListViewAdapter(this, datas,
                R.layout.listview_item_order);
        lv.setAdapter(adapter);

        PersonalDao dao = new PersonalDao();
        // Uid 0 is the fallback when no logged-in uid is stored. If no profile is found, the
        // header keeps the image from its layout.
        personalInfo = dao.getPersonBaseInfo(YiXin.config.getLong("key.account.uid", 0));// 获取当前登录人的本地个人信息
        if (personalInfo != null) {
            if (personalInfo.avatar != null) {
                icon.setImageBitmap(personalInfo.avatar);
            } else {
                icon.setImageResource(R.mipmap.def_header_icon);
                // The download reply arrives as DOWN_OWER_AVATAR, which re-reads the stored
                // profile and shows the avatar if it is now present.
                downFile();// 将头像下载到本地
            }
        }

        // Both requests run only when the network is available and each shows the progress dialog.
        // With no network nothing is fetched and the list stays empty.
        getMyChart();// 获取我的排行信息
        getData();// 获取网络数据
    }

    /***
     * 拉取网络数据
     */
    private void getData() {
        if (OtherUtilities.isNetworkAvaliable()) {
            showProgressDialog(
                    getString(R.string.str_tip),
                    getString(R.string.str_get_the_data));
            HashMap<String, String> parmas = new HashMap<>();

            method.getTheCharts(parmas, GET_ORGER, TAG, this);

        }
    }

    private void getMyChart() {
        if (OtherUtilities.isNetworkAvaliable()) {
            showProgressDialog(
                    getString(R.string.str_tip),
                    getString(R.string.str_get_the_data));
            HashMap<String, String> pa = new HashMap<>();

            method.getMyChart(pa, GET_MYCHART, TAG, this);
        }
    }

    @Override
    public void processResult(Message msg) {

    }

    @Override
    public void onDataChanged(int what, BaseBean data) {
        // Every response, whether success or failure, reveals the header avatar and closes the
        // progress dialog.
        icon.setVisibility(View.VISIBLE);
        closeProgressDialog();
        switch (what) {
            case GET_ORGER:
                if (data != null && data.getCode() == 1) {
                    PersonalDao dao = new PersonalDao();
                    // The cast assumes that a GET_ORGER response carries an ArrayList of
                    // OrderBean.
                    ArrayList<OrderBean> orders = (ArrayList<OrderBean>) data
                            .getResult();
                    if (orders != null && orders.size() > 0) {
                        for (OrderBean bean : orders) {
                            // contains compares using OrderBean.equals, so whether a repeated
                            // response adds duplicate rows depends on that method.
                            if (!datas.contains(bean)) {
                                datas.add(bean);
                            }
                            // Keeps the local cache in step with the list. A new record is
                            // inserted when the uid is unknown, otherwise the existing one is
                            // updated; both carry the uid, the mobile and piv as the server
                            // profile version.
                            if (dao.getPersonalInfo(bean.getUid()) == null) {

                                PersonalBaseInfo obj = new PersonalBaseInfo();
                                PersonalVersion verObj = new PersonalVersion();
                                verObj.serverProfileVersion = bean.getPiv();
                                obj.uid = bean.getUid();
                                obj.mobile = bean.getMobile();
                                obj.versionObj = verObj;
                                dao.insertPersonalBaseInfo(obj);
                            } else {
                                PersonalBaseInfo info = new PersonalBaseInfo();
                                info.uid = bean.getUid();
                                info.mobile = bean.getMobile();
                                PersonalVersion versionObj = new PersonalVersion();
                                versionObj.serverProfileVersion = bean.getPiv();
                                info.versionObj = versionObj;
                                dao.updatePersonalInfo(info);
                            }
                        }

                    } else {
                        OtherUtilities.showToastText("暂无数据");
                    }
                } else {
                    OtherUtilities.showToastText("暂无数据");
                }
                // The refresh runs on every outcome, including an empty or failed response.
                adapter.notifyDataSetChanged();

                break;
            case DOWN_OWER_AVATAR:
                PersonalDao dao = new PersonalDao();
                // The avatar is read back from the local store, not from data, since the download
                // stores it there.
                personalInfo = dao.getPersonBaseInfo(YiXin.config.getLong("key.account.uid", 0));// 获取当前登录人的本地个人信息
                if (personalInfo != null) {
                    if (personalInfo.avatar != null) {
                        icon.setImageBitmap(personalInfo.avatar);
                    } else {
                        icon.setImageResource(R.mipmap.def_header_icon);
                    }
                }
                break;
            case GET_AVATAR:
                // Another user's avatar has arrived; redrawing lets the visible rows pick it up.
                adapter.notifyDataSetChanged();
                break;
            case GET_MYCHART:
                if(data!=null&&data.getCode()==1){
                    // The cast assumes a GET_MYCHART result is an OrderMyCharBean. For a level "L"
                    // and a need of "3", the header reads the title L and says 3 more friends are
                    // needed.
                    OrderMyCharBean bean= (OrderMyCharBean) data.getResult();
                    tvGrade.setText(String.format("当前称号：%s",bean.getLevel()));
                    tvNotify.setText(String.format("升级称号还需要添加%s位稻友",bean.getNextLevelNeed()));
                }
                break;
        }
    }

    /**
     * Downloads the logged-in user's own avatar, passing flag "1" and the uid both as a parameter
     * and as an argument.
     */
    private void downFile() {
        HashMap<String, String> params = new HashMap<>();
        params.put("flag", "1");
        params.put("uid", YiXin.config.getLong("key.account.uid", 0) + "");
        method.fileDown(params, YiXin.config.getLong("key.account.uid", 0),
                DOWN_OWER_AVATAR, TAG, this);

    }

    /**
     * Requests one user's avatar at avatar version pav. The reply comes back as GET_AVATAR, which
     * only redraws the list.
     */
    public void downFile(long uid, int pav) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid + "");
        params.put("flag", "1");
        method.fileDown2(params, uid, GET_AVATAR, pav, TAG, this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by TAG keeps late replies from reaching this destroyed activity.
        method.cancelRequest(TAG);
    }
}
