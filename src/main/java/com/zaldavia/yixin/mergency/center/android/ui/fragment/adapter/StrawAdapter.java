/*
 * Binds one list row per StrawBean. convert looks up the person by hunter id in the local
 * PersonalDao to get the name, and shows the straight-line distance from a shared reference point.
 * It also wires a call button that dials the person's stored mobile and shows a thumbnail avatar
 * from PersonalManager or the default header icon. The reference point comes only from setmLatLng,
 * so it must be set before rows are bound for distances to appear; until then every row gets a
 * blank distance.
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
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.base.BaseListAdapter;
import com.zaldavia.yixin.mergency.center.android.base.ViewHolder;
import com.zaldavia.yixin.mergency.center.android.db.dao.PersonalDao;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.StrawBean;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CircleImageView;
import com.zaldavia.yixin.mergency.center.android.utility.UnitUtils;

import java.util.List;

public class StrawAdapter extends BaseListAdapter<StrawBean> {

	/**
	 * Reference point used by every row; while null, no distance text or position icon is set.
	 */
	private LatLng mLatLng;

	public StrawAdapter(Context context, List<StrawBean> mDatas, int layoutId) {
		super(context, mDatas, layoutId);
	}

	public void setmLatLng(LatLng mLatLng) {
		this.mLatLng = mLatLng;
	}

	@Override
	public void convert(ViewHolder holder, StrawBean item) {
		// The row gets a transparent background and its select control is hidden; the name and
		// distance text are set to white below.
		holder.getmConvertView().setBackgroundResource(R.color.transparent);
		holder.getView(R.id.select_cb).setVisibility(View.GONE);
		PersonalDao dao = new PersonalDao();
		// info is final so the click listener can read it. When no local record exists, the name
		// view is not touched and the call button ignores clicks.
		final PersonalBaseInfo info = dao.getPersonBaseInfo(item.getHunter_id());
		if (info != null) {
			TextView nameTv = (TextView) holder.getView(R.id.name_tv);
			nameTv.setText(info.userName);
			nameTv.setTextColor(mContext.getResources().getColor(R.color.white));
		}
		TextView callTv = (TextView) holder.getView(R.id.callTv);
		callTv.setVisibility(View.VISIBLE);
		TextView gpsTv = (TextView) holder.getView(R.id.range_tv);
		gpsTv.setTextColor(mContext.getResources().getColor(R.color.white));
		// A distance needs at least two gps entries and a reference point; otherwise the text
		// becomes a single space.
		if (item.getGps() != null && item.getGps().size() > 1 && mLatLng != null) {
			// gps holds longitude at index 0 and latitude at index 1
			float len = AMapUtils.calculateLineDistance(mLatLng,
					new LatLng(item.getGps().get(1), item.getGps().get(0)));
			// calculateLineDistance returns metres, which UnitUtils.m2Km formats after a fixed
			// label. The position icon needs explicit bounds here because setCompoundDrawables
			// draws nothing for a drawable without them.
			gpsTv.setText("距离" + UnitUtils.m2Km(len));
			Drawable drawable = mContext.getResources().getDrawable(R.mipmap.position);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			gpsTv.setCompoundDrawables(drawable, null, null, null);
		} else {
			gpsTv.setText(" ");
		}
		holder.getView(R.id.callTv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a stored mobile number there is nothing to dial, so the click returns
				// early.
				if (info == null || TextUtils.isEmpty(info.mobile)) {
					return;
				}
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + info.mobile));
				// ACTION_CALL dials directly and requires CALL_PHONE; if it is not granted the
				// click does nothing. mContext must be an Activity for the cast below.
				if (mContext.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
					((Activity) mContext).startActivity(intent);
				}
			}
		});


		CircleImageView iv = (CircleImageView) holder.getView(R.id.header_icon);
		byte[] headerBytes = PersonalManager.getInstance().getThumbAvatar(item.getHunter_id());
		// Bytes that decode to a bitmap are shown at the default icon's intrinsic width and
		// height, so custom and default avatars take the same space. Null, empty or undecodable
		// bytes fall back to the default icon.
		if (headerBytes != null && headerBytes.length > 0) {
			Bitmap map = BitmapFactory.decodeByteArray(headerBytes, 0, headerBytes.length);
			Drawable draRes = mContext.getResources().getDrawable(R.mipmap.def_header_icon);
			if (map != null) {
				ViewGroup.LayoutParams params = iv.getLayoutParams();
				params.width = draRes.getIntrinsicWidth();
				params.height = draRes.getIntrinsicHeight();
				iv.setImageBitmap(map);
			} else {
				iv.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.def_header_icon));
			}
		} else {
			iv.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.def_header_icon));
		}
	}
}
