/*
 * Shows a list of volunteer alliance entries and the sum of their member counts. onCreate binds
 * the views and attaches an adapter over the shared datas list. It then sends one request, tagged
 * GET_ALL_VOLUNTEER, through the inherited method object. The reply comes back through
 * onDataChanged, which appends the entries, refreshes the list and writes the total. Tapping the
 * title layout opens ApplicantActivity.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.charity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter.AllianceVolunteerAdapter;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.AllianceVolunteerBean;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.VolunteerList;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;

import java.util.ArrayList;
import java.util.List;

public class AllianceActivity extends BaseActivity{
    
    private static final String TAG = "AllianceActivity";
    
    private AllianceVolunteerAdapter adapter;
    
    private final static int GET_ALL_VOLUNTEER = 200;
    
    private TextView total_tv;
    
    private ListView alliance_lv;
    
    private CommentTitleLayout titleLayout;
    
    /**
     * Backing list handed to the adapter; the adapter shows whatever this list holds once
     * notifyDataSetChanged is called.
     */
    private List<AllianceVolunteerBean> datas = new ArrayList<AllianceVolunteerBean>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alliance_layout);
        YiXinApp.getInstance().addActivity(this);
        initView();
        addListener();
        // The adapter and views are set up before the request is sent, so the reply handler finds
        // them ready.
        initData();
        reqNet();
    }
    
    private void initView(){
        total_tv= (TextView) findViewById(R.id.total_tv);
        alliance_lv = (ListView) findViewById(R.id.alliance_lv);
        titleLayout = (CommentTitleLayout) findViewById(R.id.layout_title);
    }
    
    private void addListener() {
        
    }
    
    private void initData() {
        titleLayout.getLeftText().setText("志愿者联盟");
        titleLayout.getRightLayout().setBackgroundResource(R.mipmap.add);
        titleLayout.getRightLayout().setVisibility(View.VISIBLE);
        // The listener goes on the whole title layout, so a tap anywhere on it opens the
        // application form.
        titleLayout.setOnClickListener(rightClick);
        adapter = new AllianceVolunteerAdapter(this, datas, R.layout.por_item);
        alliance_lv.setAdapter(adapter);
    }

    private void reqNet() {
        method.getAllVolunteer(GET_ALL_VOLUNTEER, TAG, this);
    }
    
    private View.OnClickListener rightClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            startActivity(new Intent(AllianceActivity.this, ApplicantActivity.class));
        }
    };

    @Override
    public void onDataChanged(int what, BaseBean data) {
        // A null reply, a code other than 1 or a null result leaves the list and total unchanged,
        // with no message shown.
        if(data!=null){
            switch (what) {
                case GET_ALL_VOLUNTEER:
                    if(data.getCode()==1){
                        if(data.getResult()!=null){
                            VolunteerList list = (VolunteerList) data.getResult();
                            // Entries are appended without clearing the list first, so each
                            // handled reply adds to what is already shown.
                            datas.addAll(list);
                            int total = 0;
                            // The total is the sum of each entry's getNum; for example, entries
                            // with counts 3 and 5 give 8.
                            for (AllianceVolunteerBean allianceVolunteerBean : list) {
                                total += allianceVolunteerBean.getNum();
                            }
                            adapter.notifyDataSetChanged();
                            // The total is put into the alliance_total format string after the
                            // list refresh.
                            total_tv.setText(String.format(getResources().getString(R.string.alliance_total), total));
                        }
                    }
                    break;

                default:
                    break;
            }
        }
        
    }

    @Override
    public void processResult(Message msg) {
    }

    
}
