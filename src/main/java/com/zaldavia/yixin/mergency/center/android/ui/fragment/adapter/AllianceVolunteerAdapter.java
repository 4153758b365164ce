/*
 * Binds each volunteer row to a list item. The province name is looked up from the bean's
 * live_province_id through a PlaceDao, and the count is shown as text.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter;

import android.content.Context;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.base.BaseListAdapter;
import com.zaldavia.yixin.mergency.center.android.base.ViewHolder;
import com.zaldavia.yixin.mergency.center.android.db.staticdb.PlaceDao;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.AllianceVolunteerBean;

import java.util.List;

public class AllianceVolunteerAdapter extends BaseListAdapter<AllianceVolunteerBean> {
    /**
     * Initialized after the base constructor returns, so it sees whatever mContext that
     * constructor stored. One DAO is reused for every row.
     */
    private PlaceDao dao = new PlaceDao(mContext);

    public AllianceVolunteerAdapter(Context context, List<AllianceVolunteerBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, AllianceVolunteerBean bean) {
        holder.setText(R.id.por_name_tv, dao.findProNameByAreaId(bean.getLive_province_id()));
        holder.setText(R.id.total_tv, bean.getNum() + "");
    }
}
