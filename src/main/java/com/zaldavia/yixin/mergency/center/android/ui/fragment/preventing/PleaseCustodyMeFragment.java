/*
 * Shows the custody entries held by the hosting CustodyMeActivity as a list, or an empty-notice
 * layout when there are none, and removes an entry after a long press and a confirm dialog.
 * onCreateView wires the views, takes the list from activity.getS() and registers this fragment
 * for the activity's refresh callback. A confirmed removal sends a request built by initParams and
 * shows a progress dialog. onDataChanged closes the dialog and, on code 1, drops the entry from s,
 * updates the adapter and calls activity.refreshUi().
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.preventing;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseFragment;
import com.zaldavia.yixin.mergency.center.android.ui.base.CustomDialog;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter.CustodyPleaseMeFragmentAdatper;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.CustodyBean;

import java.util.HashMap;
import java.util.List;

/**
 * 帮我看护的人
 */
public class PleaseCustodyMeFragment extends BaseFragment implements CustodyMeActivity.RefreshListView {

    private final String TAG = PleaseCustodyMeFragment.class.getSimpleName();

    /**
     * Request code sent with the removal request; onDataChanged matches the reply against it.
     */
    private final int DELETE_LINKMAN = 1;

    private Button btn;

    private ListView lv;

    private CustodyPleaseMeFragmentAdatper adapter;

    private LinearLayout llNotify;

    private List<CustodyBean.SEntity> s;

    private CustodyMeActivity activity;

    /**
     * Entry picked in the dialog, kept so that onDataChanged can remove the same object once the
     * reply arrives.
     */
    CustodyBean.SEntity delEntity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_please_custody_me, container, false);
        // initView must run first because initData toggles lv and llNotify. initListener runs
        // after initData because it hands the button the activity set there.
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initView(View view) {
        lv = (ListView) view.findViewById(R.id.lv);
        llNotify = (LinearLayout) view.findViewById(R.id.ll_no_person);
        btn = (Button) view.findViewById(R.id.btn_changed);
    }

    private void initData() {
        // The cast requires the host to be CustodyMeActivity; any other host throws
        // ClassCastException here.
        activity = (CustodyMeActivity) getActivity();
        activity.setOnRefreshListview(this);
        s = activity.getS();
        // A null list and an empty list both show the notice. A non-empty list gets a new adapter
        // each time this runs, refresh included.
        if (s != null) {
            if (s.size() == 0) {
                lv.setVisibility(View.GONE);
                llNotify.setVisibility(View.VISIBLE);
            } else {
                lv.setVisibility(View.VISIBLE);
                llNotify.setVisibility(View.GONE);
                adapter = new CustodyPleaseMeFragmentAdatper(activity, s);
                lv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } else {
            lv.setVisibility(View.GONE);
            llNotify.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        // Button clicks are handled by the activity, not by this fragment.
        btn.setOnClickListener(activity);
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDelDialog(position);
                return false;
            }
        });
    }

    /**
     * 解除监护
     */
    private void showDelDialog(final int position) {
        CustomDialog.Builder dialog = new CustomDialog.Builder(getActivity());
        dialog.setTitle(R.string.str_tip);
        dialog.setMessage("确定移除吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {   //设置确定按钮并设置监听
            public void onClick(DialogInterface dialog, int which) {
                // The position indexes s, which is the list the adapter was built from, so the row
                // and the entry match.
                delEntity = s.get(position);
                String userId = "" + delEntity.getUser_id();
                HashMap<String, String> params = initParams(delEntity);
                // The reply comes back to onDataChanged with DELETE_LINKMAN as what; the progress
                // dialog opened next is closed there.
                method.setStraw(params, DELETE_LINKMAN, PleaseCustodyMeFragment.this.TAG, PleaseCustodyMeFragment.this);
                showProgressDialog("", "");
            }

        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {   //取消按钮并且设置
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    /**
     * 初始化参数
     */
    private HashMap<String, String> initParams(CustodyBean.SEntity entity) {
        // With exactly one entry, its removal leaves no one, so the flag and type params are sent.
        // With more entries, the user ids of the remaining entries are sent instead. A null or
        // empty list gives an empty map.
        HashMap<String, String> params = new HashMap<>();
        if (s != null && s.size() == 1) {
            params.put("flag", "1");
            params.put("type", "0");
        } else if (s != null && s.size() > 1) {
            StringBuffer sb = new StringBuffer();
            for (CustodyBean.SEntity bean : s) {
                // Every entry whose id equals the removed id is skipped. For example, ids 5, 7 and
                // 9 with 7 removed build ",5,9".
                if (bean.getUser_id() != entity.getUser_id()) {
                    sb.append("," + bean.getUser_id());
                }
            }
            // Drops the leading comma, so ",5,9" becomes "5,9". If no other id remains, sb stays
            // empty and linkman is "".
            if (sb.length() > 1) {
                sb.deleteCharAt(0);
            }
            String linkman = sb.toString();
            params.put("linkman", linkman);
        }
        return params;
    }

    @Override
    public void processResult(Message msg) {

    }

    @Override
    public void onDataChanged(int what, BaseBean data) {
        // The progress dialog is closed for every reply, before what or the code is checked.
        closeProgressDialog();
        switch (what) {
            case DELETE_LINKMAN:
                // On failure the list is left as it was.
                if (data == null || data.getCode() != 1) {
                    return;
                }
                if (s != null && delEntity != null) {
                    // The entry is removed from the same list the adapter shows, so
                    // notifyDataSetChanged reflects the removal.
                    s.remove(delEntity);
                    adapter.notifyDataSetChanged();
                    CustodyMeActivity activity = (CustodyMeActivity) getActivity();
                    activity.refreshUi();
                }
                break;
        }
    }

    @Override
    public void refresh() {
        // Re-reads the activity's list and resets visibility and the adapter.
        initData();
    }

    /**
     * Replaces the list without touching the views; the next initData overwrites it with
     * activity.getS().
     */
    public void setS(List<CustodyBean.SEntity> s) {
        this.s = s;
    }
}
