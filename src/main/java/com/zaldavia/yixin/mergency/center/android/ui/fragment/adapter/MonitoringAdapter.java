/*
 * Binds each monitoring row in getView from a MonitoringBean, filling address, distance, elapsed
 * monitoring time, name, status, avatar and alarm background; convert is left empty. The status
 * text is written in layers. A normal default comes first, then the not-started state when on_off
 * is 0, then the lost-contact state and finally the fence-breach state, both only when on_off is
 * 1, so a later matching layer replaces an earlier one. User actions leave through clickListener:
 * the give-up button reports the user id, and the toggle writes the new on_off into the bean and
 * reports only real state changes. Avatars come from PersonalManager's thumbnail cache, with a
 * bundled default as fallback.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.base.BaseListAdapter;
import com.zaldavia.yixin.mergency.center.android.base.ViewHolder;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.MonitoringBean;
import com.zaldavia.yixin.mergency.center.android.ui.listener.MyClickListener;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CircleImageView;
import com.zaldavia.yixin.mergency.center.android.utility.DateTimeUtils;
import com.zaldavia.yixin.mergency.center.android.utility.TextChange;
import com.zaldavia.yixin.mergency.center.android.utility.UnitUtils;

import java.util.List;

/**
 * 监护列表适配器
 */

public class MonitoringAdapter extends BaseListAdapter<MonitoringBean> {

    /**
     * Receives click(userId) from the give-up button and click(userId, isChecked) from the toggle;
     * when it is null, the toggle still updates the bean but nothing is reported.
     */
    private MyClickListener clickListener;

    /**
     * Viewer's position for the distance text; it stays null with the three-argument constructor,
     * and then dist_me_tv is never written.
     */
    private LatLng mLatLng;

    public MonitoringAdapter(Context context, List<MonitoringBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public MonitoringAdapter(Context context, List<MonitoringBean> datas, int layoutId, LatLng latLng) {
        this(context, datas, layoutId);
        mLatLng = latLng;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = ViewHolder
                .get(mContext, convertView, parent, mLayoutId, position);
        // convert is empty, so this call binds nothing; all binding happens below.
        convert(holder, getItem(position));
        final MonitoringBean bean = getItem(position);
        CircleImageView iv = holder.getView(R.id.header_icon);
        holder.setText(R.id.loaction_tv, bean.getAddress());
        if (bean.getGps() != null && bean.getGps().size() > 0) {
            if (mLatLng != null) {
                // The gps list is read as longitude at index 0 and latitude at index 1, matching
                // LatLng(latitude, longitude); calculateLineDistance gives meters, which m2Km
                // formats.
                holder.setText(R.id.dist_me_tv, UnitUtils.m2Km(AMapUtils.calculateLineDistance(mLatLng, new LatLng(bean.getGps().get(1), bean.getGps().get(0)))));
            }
        }
        long onTime = DateTimeUtils.timeToUnixDate(bean.getOn_time());
        // The elapsed value is the current epoch millisecond clock minus the parsed on_time; below
        // 60 the row shows a fixed one minute, otherwise showLongDay formats the value.
        long D_value = System.currentTimeMillis() - onTime;
        if (D_value < 60) {
            holder.setText(R.id.monitoringTime_tv, "已监护" + "1" + "分钟");
        } else {
            holder.setText(R.id.monitoringTime_tv, "已监护" + UnitUtils.showLongDay(D_value));
        }
        ToggleButton tb = holder.getView(R.id.isMonitoring_tb);
        // The toggle listener reads the position back from this tag. Calling setChecked further
        // down can fire the listener left over from this row's previous binding, and because the
        // tag already holds the new position, that listener looks up the new item.
        tb.setTag(position);
        final TextView state = holder.getView(R.id.tips_tv);
        Button giveupBtn = holder.getView(R.id.give_up);

        SpannableString name;
        TextView nameTv;

        // Type 0 hides the toggle and any other type shows it; the name is inserted into the
        // passive or active string resource and then drawn at 1.2 times the surrounding text size.
        if (bean.getType() == 0) { // 被动监护
            tb.setVisibility(View.GONE);
            String res = new TextChange().changeText(mContext.getResources().getString(R.string.passive), bean.getName());
            name = new TextChange().prepare(res).changeKeySizeForRelative(bean.getName(), 1.2f).end();
            nameTv = holder.getView(R.id.name_tv);
            nameTv.setText(name);
        } else {
            tb.setVisibility(View.VISIBLE);
            String res = new TextChange().changeText(mContext.getResources().getString(R.string.active), bean.getName());
            name = new TextChange().prepare(res).changeKeySizeForRelative(bean.getName(), 1.2f).end();
            nameTv = holder.getView(R.id.name_tv);
            nameTv.setText(name);
        }

        // Default status, replaced below by whichever later state matches.
        state.setTextColor(mContext.getResources().getColor(R.color.ctv_black_3));
        state.setText("监护目标状态正常");
        Drawable leftDr = mContext.getResources().getDrawable(R.mipmap.state_normal);
        leftDr.setBounds(0, 0, leftDr.getMinimumWidth(), leftDr.getMinimumHeight());
        state.setCompoundDrawables(leftDr, null, null, null);
        // on_off 1 checks the toggle and hides give-up; on_off 0 unchecks it, shows give-up and
        // switches the status to not started. Other values leave the toggle and button as the
        // reused view had them.
        if (bean.getOn_off() == 1) {
            tb.setChecked(true);
            giveupBtn.setVisibility(View.GONE);
        } else if (bean.getOn_off() == 0) { //未开启
            tb.setChecked(false);
            giveupBtn.setVisibility(View.VISIBLE);
            state.setTextColor(mContext.getResources().getColor(R.color.ctv_black_3));
            state.setText("未开启目标监护");
            Drawable notOpenDr = mContext.getResources().getDrawable(R.mipmap.not_open);
            notOpenDr.setBounds(0, 0, notOpenDr.getMinimumWidth(), notOpenDr.getMinimumHeight());
            state.setCompoundDrawables(notOpenDr, null, null, null);
        }

        giveupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) { // 放弃监护
                    clickListener.click(bean.getUser_id());
                }
            }
        });

        tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    // The position comes from the tag rather than the enclosing method's
                    // parameter, so the item matches whatever the button is bound to now.
                    int p = (int) buttonView.getTag();
                    MonitoringBean b = getItem(p);
                    int onoff = b.getOn_off();
                    if (isChecked) {
                        b.setOn_off(1);
                    } else {
                        b.setOn_off(0);
                    }

                    if (clickListener != null) { // 切换监护状态
                        // Reports only a real transition, since onoff holds the bean's value from
                        // before the write above. Example: binding an item with on_off 1 calls
                        // setChecked(true), giving onoff 1 and isChecked true, so nothing is
                        // reported. A user uncheck then gives onoff 1 and isChecked false, which
                        // is reported.
                        if ((onoff == 0 && isChecked) || (onoff == 1 && !isChecked)) {
                            clickListener.click(bean.getUser_id(), isChecked);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        iv.setBorderColor(mContext.getResources().getColor(R.color.bg_ui));
        iv.setBorderWidth(10);
        // A null result means no cached thumbnail and shows the default icon; bytes that fail to
        // decode also fall back to the default.
        byte[] bytes = PersonalManager.getInstance().getThumbAvatar(bean.getUser_id());
        if (bytes != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0,
                    bytes.length);

            Drawable draRes = mContext.getResources().getDrawable(R.mipmap.def_header_icon);
            if (bitmap != null) {
                ViewGroup.LayoutParams params = iv.getLayoutParams(); // 设置图片控件的参数
                // Layout params are set to the default icon's intrinsic size, so a decoded
                // thumbnail is shown at the same size as the default.
                params.width = draRes.getIntrinsicWidth();
                params.height = draRes.getIntrinsicHeight();
                iv.setImageBitmap(bitmap);
            } else {
                iv.setImageBitmap(BitmapFactory.decodeResource(
                        mContext.getResources(),
                        R.mipmap.def_header_icon));
            }
        } else {
            iv.setImageBitmap(BitmapFactory.decodeResource(
                    mContext.getResources(),
                    R.mipmap.def_header_icon));
        }

        final View item = holder.getView(R.id.item_bg);
        // 判断没不为空 并且不等于 ok
        if (!TextUtils.isEmpty(bean.getDisappear_time()) && !"ok".equals(bean.getDisappear_time()) && bean.getOn_off() == 1) {
            state.setTextColor(mContext.getResources().getColor(R.color.main_color));
            state.setText("监护目标已失联" + bean.getDisappear_time());
            leftDr = mContext.getResources().getDrawable(R.mipmap.danger);
            leftDr.setBounds(0, 0, leftDr.getMinimumWidth(), leftDr.getMinimumHeight());
            state.setCompoundDrawables(leftDr, null, null, null);
            // The glint background and its animation start are posted to the row view, so they run
            // later on the UI thread instead of inside getView. The cast requires the glint
            // drawable to be an AnimationDrawable.
            holder.getmConvertView().post(new Runnable() {
                @Override
                public void run() {
                    item.setBackgroundResource(R.drawable.glint);
                    AnimationDrawable animationDrawable = (AnimationDrawable) item.getBackground();
                    animationDrawable.start();
                }
            });
        } else {
            item.setBackgroundResource(R.drawable.corner_gray);
        }

        // This check runs after lost contact, so a fence breach replaces the lost-contact text and
        // icon when both hold.
        if (bean.isDanger() && bean.getOn_off() == 1) {
            state.setTextColor(mContext.getResources().getColor(R.color.main_color));
            state.setText("监护目标走出电子围栏");
            leftDr = mContext.getResources().getDrawable(R.mipmap.danger);
            leftDr.setBounds(0, 0, leftDr.getMinimumWidth(), leftDr.getMinimumHeight());
            state.setCompoundDrawables(leftDr, null, null, null);
            holder.getmConvertView().post(new Runnable() {
                @Override
                public void run() {
                    item.setBackgroundResource(R.drawable.glint);
                    AnimationDrawable animationDrawable = (AnimationDrawable) item.getBackground();
                    animationDrawable.start();
                }
            });
        } else {
            item.setBackgroundResource(R.drawable.corner_gray);
        }

        // The location time is written only when the address is non-empty; otherwise loaction_time
        // keeps what the reused view showed.
        if (!TextUtils.isEmpty(bean.getAddress())) {
            holder.setText(R.id.loaction_time, bean.getAddresstime());
        }


        return holder.getmConvertView();
    }

    @Override
    public void convert(ViewHolder holder, MonitoringBean bean) {

    }

    /**
     * Both listeners read this field at click time, so setting it after rows are bound still takes
     * effect.
     */
    public void setMyClickListener(MyClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
