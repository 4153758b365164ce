/*
 * Shows two pages of guardianship lists: the guardians the user asked for, and the people who
 * asked to guard the user. Both lists come from one request sent when the screen opens. onCreate
 * reads the optional "gps" location, sets up the title and requests the guard info. onDataChanged
 * then stores the two lists and calls refreshUi, which updates the tab counts and creates the
 * pager adapter on the first load; the page fragments read the lists back through getM and getS.
 * Tapping the title's message text opens MyStrawActivity, and an OK result from it reloads the
 * data and passes OK on to this screen's caller.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.preventing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.amap.api.maps.model.LatLng;
import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseFragment;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseFragmentActivity;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.CustodyBean;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;
import com.zaldavia.yixin.mergency.center.android.ui.widget.RedTipView;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.util.HashMap;
import java.util.List;

/***
 * 监护我的人
 * 
 * @filename CustodyMeActivity.java
 */
public class CustodyMeActivity extends BaseFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private final static String TAG = CustodyMeActivity.class.getName();

    private CommentTitleLayout title;
    private RedTipView tabs;
    private ViewPager pager;
    /**
     * Page titles in pager order: index 0 is the requested-guardians page and index 1 is the
     * people-asking-to-guard page. The adapter's getCount uses this array's length.
     */
    String[] titles = {"我请的监护人", "要求监护我的人"};
    private PleaseCustodyMeFragment pleaseCustodyMeFragment;
    private CustodyMeFragment custodyMeFragment;
    private CustodyFragment adapter;
    private RadioButton rbPlease, rbCustody;

    /**
     * Location from the "gps" extra. It stays null when the extra is absent, and it is forwarded
     * unchanged to MyStrawActivity.
     */
    private LatLng latLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custody_me);
        YiXinApp.getInstance().addActivity(this);
        initView();
        getData4Intent();
        // initData uses the title view that initView looks up, so it must run after initView.
        // initListener then wires that same title and the tab group.
        initData();
        initListener();
    }

    private void initView() {
        title = (CommentTitleLayout) findViewById(R.id.layout_title);
        title.getLeftText().setText("正在监护我的人");
        tabs = (RedTipView) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        rbPlease = (RadioButton) findViewById(R.id.rb_please_custody);
        rbCustody = (RadioButton) findViewById(R.id.rb_custody);
    }


    private void initData() {
        title.getMsgTv().setVisibility(View.VISIBLE);
        title.getMsgTv().setTextColor(getResources().getColor(R.color.white));
        title.getMsgTv().setTextSize(15);
        title.getMsgTv().setText("请人监护我");
        requestData();
    }

    private void requestData() {
        // The dialog stays up until onDataChanged or onErrorHappened runs.
        showProgressDialog("", "");
        HashMap<String, String> map = new HashMap<String, String>();
        // GUARD_INFO comes back as the 'what' argument of onDataChanged and selects the branch
        // that handles this reply.
        method.getMyGuardInfo(map, GUARD_INFO, TAG, this);
    }

    private void getData4Intent() {
        try {
            // A missing extra leaves latLng null, and the catch keeps a malformed extra from
            // stopping onCreate.
            latLng = getIntent().getParcelableExtra("gps");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        title.getMsgTv().setOnClickListener(this);
        tabs.setOnCheckedChangeListener(this);
    }

    private final int GUARD_INFO = 1;

    @Override
    public void processResult(Message msg) {

    }

    @Override
    public void onDataChanged(int what, BaseBean data) {
        closeProgressDialog();
        switch (what) {
            case GUARD_INFO: //我的监护信息
                // Only code 1 counts as success. The result is cast to CustodyBean, so this
                // request's reply must carry that type.
                if (data != null && data.getCode() == 1) {
                    CustodyBean bean = (CustodyBean) data.getResult();
                    mEntities = bean.getM();
                    sEntities = bean.getS();
                    refreshUi();
                } else {
                    OtherUtilities.showToastText("获取数据失败");
                }
                break;
        }
    }

    @Override
    public void onDataChanged(int what, Object object) {

    }

    @Override
    public void onErrorHappened(int errorCode, String errorMessage) {
        closeProgressDialog();
        OtherUtilities.showToastText("获取数据失败");
    }

    public void refreshUi() {
        if (mEntities != null) {
            // Example: three entries give a label ending in （3）. A null list leaves the label as
            // it was.
            rbCustody.setText(String.format("要求监护我的人（%s）", mEntities.size() + ""));
        }
        if (sEntities != null) {
            rbPlease.setText(String.format("我请的监护人（%s）", sEntities.size() + ""));
        }

        // On the first load, creating the adapter makes the pager build its pages, and those pages
        // read getM/getS while they set up. On later loads the new S list is pushed into the first
        // page, and the registered listener is notified instead.
        if (adapter == null) {
            adapter = new CustodyFragment(getSupportFragmentManager(), titles);
            pager.setAdapter(adapter);
        } else {
            if (pleaseCustodyMeFragment != null) {
                pleaseCustodyMeFragment.setS(sEntities);
            }
            // A listener registered through setOnRefreshListview, if any, redraws the page.
            if (refreshListView != null) {
                refreshListView.refresh();
            }
        }
    }

    private ListView lv;
    /**
     * Request code for MyStrawActivity, checked in onActivityResult.
     */
    private static final int CHECKED = 200;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_changed:
            case R.id.title_msg_tv:
                startActivityForResult(new Intent(this, MyStrawActivity.class).putExtra("gps", latLng), CHECKED);
                break;
        }
    }

    /**
     * Pager adapter that keeps one instance per page in the activity's fields, so refreshUi can
     * reach the first page after it has been built. Position 0 gives PleaseCustodyMeFragment and
     * position 1 gives CustodyMeFragment; any other position returns null, so titles should hold
     * no more than two entries.
     */
    public class CustodyFragment extends FragmentPagerAdapter {

        String[] titles;

        public CustodyFragment(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment f = null;
            switch (position) {
                case 0:
                    if (pleaseCustodyMeFragment == null) {
                        pleaseCustodyMeFragment = new PleaseCustodyMeFragment();
                    }
                    f = pleaseCustodyMeFragment;
                    break;
                case 1:
                    if (custodyMeFragment == null) {
                        custodyMeFragment = new CustodyMeFragment();
                    }
                    f = custodyMeFragment;
                    break;
            }
            return f;
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK return from MyStrawActivity triggers a reload. setResult passes the change on
        // to whoever opened this screen.
        if (requestCode == CHECKED && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            initData();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Keeps the pager on the page of the checked tab.
        switch (checkedId) {
            case R.id.rb_please_custody:
                pager.setCurrentItem(0);
                add(0);
                break;
            case R.id.rb_custody:
                pager.setCurrentItem(1);
                add(1);
                break;
        }
    }

    /**
     * Shows the title's action text on the first page and removes it (GONE) on the second.
     */
    private void add(int position) {
        if (position == 0) {
            title.getMsgTv().setVisibility(View.VISIBLE);
        } else {
            title.getMsgTv().setVisibility(View.GONE);
        }
    }

    private RefreshListView refreshListView;

    /**
     * Callback that refreshUi invokes after a reload, once the adapter exists. Only one listener
     * is held; each call to setOnRefreshListview replaces the previous one.
     */
    public interface RefreshListView {
        public void refresh();
    }

    public void setOnRefreshListview(RefreshListView refreshListview) {
        refreshListView = refreshListview;
    }

    public List<CustodyBean.MEntity> getM() {
        return mEntities;
    }

    /**
     * Lists from the last successful load. They are null until then and are replaced as a whole on
     * each reload.
     */
    private List<CustodyBean.MEntity> mEntities;
    private List<CustodyBean.SEntity> sEntities;

    public List<CustodyBean.SEntity> getS() {
        return sEntities;
    }

}
