/*
 * Second pager page of CustodyMeActivity, listing the people who asked to guard the user. When its
 * view is created, it reads the activity's M list once. A non-empty list is shown in a ListView
 * through CustodyMeFragmentAdapter; a null or empty list hides the ListView and shows the
 * no-person notice instead.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.preventing;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseFragment;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter.CustodyMeFragmentAdapter;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.CustodyBean;

import java.util.List;

/***
 * 我的监护人
 * 
 * @filename CustodyMeFragment.java
 */
public class CustodyMeFragment extends BaseFragment implements CustodyMeActivity.RefreshListView {

    private ListView lv;
    private CustodyMeActivity activity;
    private LinearLayout llNotify;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_custody_me, container, false);
        initView(v);
        initData();
        initListener();
        return v;
    }

    private void initView(View v) {
        lv = (ListView) v.findViewById(R.id.lv);
        llNotify = (LinearLayout) v.findViewById(R.id.ll_no_person);
    }

    private void initData() {
        // The cast means this page works only inside CustodyMeActivity.
        CustodyMeActivity activity = (CustodyMeActivity) getActivity();
        List<CustodyBean.MEntity> ms = activity.getM();
        // A null list, which is the state before any successful load, is handled the same way as
        // an empty one.
        if (ms != null) {
            if (ms.size() == 0) {
                lv.setVisibility(View.GONE);
                llNotify.setVisibility(View.VISIBLE);
            } else {
                lv.setVisibility(View.VISIBLE);
                llNotify.setVisibility(View.GONE);
                CustodyMeFragmentAdapter adapter = new CustodyMeFragmentAdapter(activity, ms);
                lv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } else {
            lv.setVisibility(View.GONE);
            llNotify.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {

    }

    @Override
    public void processResult(Message msg) {

    }

    @Override
    public void onDataChanged(int what, BaseBean data) {

    }

    @Override
    public void refresh() {

    }

}
