/*
 * Binds each requester entry into the custody_item row layout. The base adapter inflates and
 * reuses the rows, and convert writes the entry's rn value into name_tv and its mobile into
 * mobile_tv.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.base.BaseListAdapter;
import com.zaldavia.yixin.mergency.center.android.base.ViewHolder;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.CustodyBean;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.preventing.CustodyMeActivity;

import java.util.List;

/**
 * 要求监护我的人: one row per person who asked to guard me, with name and mobile.
 */
public class CustodyMeFragmentAdapter extends BaseListAdapter<CustodyBean.MEntity> {

    public CustodyMeFragmentAdapter(CustodyMeActivity activity, List<CustodyBean.MEntity> datas) {
        // Shares custody_item with the guardians adapter, so both lists look alike.
        super(activity, datas, R.layout.custody_item);
    }

    @Override
    public void convert(ViewHolder holder, CustodyBean.MEntity item) {
        // setText returns the holder, so both fields are filled in one chained call.
        holder.setText(R.id.name_tv, item.getRn()).setText(R.id.mobile_tv, item.getMobile());
    }
}
