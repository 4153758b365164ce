/*
 * Binds a scene list row in convert. It fills the title, falling back to the address, puts the
 * comment count on the message button, shows a tips marker for active scenes, uses the first image
 * as a thumbnail and adds the distance plus the age with the publisher's name. Thumbnails load
 * through RequestMethod.setBgRes with a default scene background, which requires the context to be
 * an Activity.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.base.BaseListAdapter;
import com.zaldavia.yixin.mergency.center.android.base.ViewHolder;
import com.zaldavia.yixin.mergency.center.android.http.volley.RequestMethod;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.SceneBean;
import com.zaldavia.yixin.mergency.center.android.ui.listener.MyClickListener;
import com.zaldavia.yixin.mergency.center.android.utility.UnitUtils;

import java.util.List;

/**
 * 现场adapter
 * <p/>
 */
public class SceneAdapter extends BaseListAdapter<SceneBean> {
    private MyClickListener myClick;

    /** The row's message button (sendMsg_tv) calls listener.click(publisher uid as Long). */
    public void setMyClick(MyClickListener listener) {
        this.myClick = listener;
    }

    public SceneAdapter(Context context, List<SceneBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void setData(List<SceneBean> datas) {
        // Replaces the list without notifying the adapter; the caller triggers the refresh.
        this.mDatas = datas;
    }

    @Override
    public void convert(ViewHolder holder, final SceneBean bean) {
        // The message listener is attached only when myClick is already set at bind time, so the
        // listener must be set before rows are bound.
        if (myClick != null) {
            holder.getView(R.id.sendMsg_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myClick.click(bean.getUid());
                }
            });
        }
        holder.setText(R.id.sceneTitle_tv, TextUtils.isEmpty(bean.getTitle()) ?
                bean.getAddress() : bean.getTitle());
        holder.setText(R.id.sendMsg_tv, "" + bean.getComment_total());

        TextView tipsTv = holder.getView(R.id.tips);
        // An active_state of 0 hides the marker, and any other value shows it.
        tipsTv.setVisibility(bean.getActive_state() == 0 ? View.GONE : View.VISIBLE);

        ImageView icon = holder.getView(R.id.scene_icon);
        if (bean.getImgs() != null && bean.getImgs().size() > 0) {
            // Every "/group1" occurrence is removed from the first image path before the server
            // prefix is added.
            String url = bean.getImgs().get(0).replace("/group1", "");
            RequestMethod.getInstance(mContext).setBgRes(icon, "http://app-server.example/" + url, (Activity) mContext, R.mipmap.def_scene_bg);
        } else {
            // default
            RequestMethod.getInstance(mContext).setBgRes(icon, "", (Activity) mContext, R.mipmap.def_scene_bg);
        }

        // The distance is formatted by m2Km; the time line joins showTimeLong of times with the
        // publisher name and a fixed suffix.
        holder.setText(R.id.dist_tv, "距我" + UnitUtils.m2Km(bean.getDistance()));
        holder.setText(R.id.timeLong_tv, UnitUtils.showTimeLong(bean.getTimes())
                + " " + bean.getPublisher() + "发布");
    }
}
