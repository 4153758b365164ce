/*
 * Binds a friend row: distance from a reference point, selection checkbox, name, call action and
 * avatar. Name, mobile number and avatar come from PersonalManager's cache, keyed by the friend's
 * uid. When the cache lacks the person or holds an older avatar, the adapter only asks the
 * UpdateAvListener to fetch data and shows what it already has. The reference point is given only
 * through the four-argument constructor.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.base.BaseListAdapter;
import com.zaldavia.yixin.mergency.center.android.base.ViewHolder;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.MyFriendsBaseInfo;
import com.zaldavia.yixin.mergency.center.android.ui.listener.UpdateAvListener;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CircleImageView;
import com.zaldavia.yixin.mergency.center.android.utility.Print;
import com.zaldavia.yixin.mergency.center.android.utility.UnitUtils;

import java.util.List;

/**
 * 好友列表适配器
 */
public class LinkmanAdapter extends BaseListAdapter<MyFriendsBaseInfo> {

    private static final String TAG = "LinkmanAdapter";
    /**
     * Null when built with the three-argument constructor, which leaves the distance text blank.
     */
    private LatLng mLatLng;
    private UpdateAvListener mUpdateAvListener;

    public LinkmanAdapter(Context context, List<MyFriendsBaseInfo> datas, int layoutId, LatLng latLng) {
        this(context, datas, layoutId);
        this.mLatLng = latLng;
    }

    public LinkmanAdapter(Context context, List<MyFriendsBaseInfo> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, final MyFriendsBaseInfo bean) {
        //定位
        if (bean.getGps() != null && bean.getGps().size() > 0 && mLatLng != null) {
            // The gps list holds longitude at index 0 and latitude at index 1, since LatLng takes
            // latitude first: gps [116.4, 39.9] becomes LatLng(39.9, 116.4). Both entries are cast
            // to Double, so the list needs two Double values.
            float range = AMapUtils.calculateLineDistance(mLatLng, new LatLng((Double) bean.getGps().get(1),
                (Double) bean.getGps().get(0)));
            holder.setText(R.id.range_tv, "距离" + UnitUtils.m2Km(range));
        } else {
            // A single space overwrites any distance left in a recycled row.
            holder.setText(R.id.range_tv, " ");
        }

        //呼叫
        final TextView callTv = (TextView) holder.getView(R.id.callTv);
        if (bean.isChecked()) {
            callTv.setVisibility(View.GONE);
        } else {
            callTv.setVisibility(View.GONE);
        }

        //checkbox
        CheckBox checkBox = (CheckBox) holder.getView(R.id.select_cb);
        // The checkbox mirrors the bean's checked flag, so selection state lives in the data, not
        // the view.
        checkBox.setChecked(bean.isChecked());


        //头像,再需要联网下载的时候将被改变
        final CircleImageView iv = (CircleImageView) holder.getView(R.id.header_icon);

        Print.d(TAG, "bean>>>>" + bean.toString());
        //查询该对象的缓存信息
        PersonalBaseInfo person = PersonalManager.getInstance().queryPersonalInfo(bean.getUid());
        final PersonalBaseInfo personF = person;
        if (person == null) {
            if (mUpdateAvListener != null) {
                mUpdateAvListener.updateInfo(bean.getUid());
            }
        } else {
            holder.setText(R.id.name_tv, person.userName);
            // An avatar version in the cache lower than the friend's pav triggers a download.
            // Cached 3 with pav 4 downloads; equal versions do not.
            if (person.versionObj.serverAvatarVersion < bean.getPav() && mUpdateAvListener != null) {
                mUpdateAvListener.download(bean.getUid());
            }

            //设置呼叫点击事件
            callTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean != null && !TextUtils.isEmpty(personF.mobile)) {
                        Uri uri = Uri.parse("tel:" + personF.mobile);
                        Intent intent = new Intent(Intent.ACTION_CALL, uri);
                        if (mContext.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            ((Activity) mContext).startActivity(intent);
                        }
                    }
                }
            });
        }

        //设置头像
        byte[] res = PersonalManager.getInstance().getThumbAvatar(bean.getUid());
        if (res != null && res.length > 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(res, 0, res.length);
            Drawable draRes = mContext.getResources().getDrawable(R.mipmap.def_header_icon);

            // The avatar view is resized to the default icon's intrinsic size so downloaded
            // avatars match the placeholder.
            if (bitmap != null) { //获取到有效的头像
                //设置头像大小
                android.view.ViewGroup.LayoutParams para = iv.getLayoutParams();
                para.width = draRes.getIntrinsicWidth();
                para.height = draRes.getIntrinsicHeight();
                iv.setImageBitmap(bitmap);
            } else { //使用默认
                iv.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap
                    .def_header_icon));
            }
        } else { //使用默认头像
            iv.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap
                .def_header_icon));
        }
    }

    /**
     * Without a listener, missing person info and outdated avatars are never requested.
     */
    public void setUpdateAvListener(UpdateAvListener updateAvListener) {
        mUpdateAvListener = updateAvListener;
    }
}
