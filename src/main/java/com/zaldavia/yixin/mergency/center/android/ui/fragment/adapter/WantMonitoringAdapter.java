/*
 * Binds rows of WantMonitoringBean by overriding getView directly, so convert stays empty. Each
 * row shows a friend's name from the local PersonalDao, a thumbnail avatar, and either a request
 * button or a waiting label. When the local profile is missing, or the stored avatar version is
 * older than the row's pav, it asks the UpdateAvListener given through setUpdateAvListener to
 * fetch data. Pressing the button sends a request through the hosting AddmonitoringActivity and
 * marks the item as waiting; the row shows that state the next time getView binds it.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.base.BaseListAdapter;
import com.zaldavia.yixin.mergency.center.android.base.ViewHolder;
import com.zaldavia.yixin.mergency.center.android.db.dao.PersonalDao;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalVersion;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.WantMonitoringBean;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.preventing.AddmonitoringActivity;
import com.zaldavia.yixin.mergency.center.android.ui.listener.UpdateAvListener;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CircleImageView;

import java.util.HashMap;
import java.util.List;

public class WantMonitoringAdapter extends BaseListAdapter<WantMonitoringBean> {

	/**
	 * Optional; while null, missing profiles and older avatars are not requested.
	 */
	private UpdateAvListener mUpdateAvListener;

	/**
	 * Created on first use in getView and reused for every later row.
	 */
	private PersonalDao dao;

	private AddmonitoringActivity activity;

	public WantMonitoringAdapter(Context context, List<WantMonitoringBean> mDatas, int layoutId) {
		super(context, mDatas, layoutId);
		// The context must be an AddmonitoringActivity, otherwise this cast throws
		// ClassCastException; the activity is later used to send requests.
		activity = (AddmonitoringActivity) context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
		final WantMonitoringBean item = getItem(position);
		// A negative friend id returns the row view without binding the name, button or avatar.
		if (item.getFriend_id() < 0l) {
			return viewHolder.getmConvertView();
		}
		if (dao == null) {
			dao = new PersonalDao();
		}
		PersonalBaseInfo baseInfo = dao.getPersonBaseInfo(item.getFriend_id());
		// With no local profile yet, the listener is asked for it and the name stays empty until
		// the row is bound again.
		if (baseInfo == null) {
			if (mUpdateAvListener != null) {
				mUpdateAvListener.updateInfo(item.getFriend_id());
			}
			viewHolder.setText(R.id.name_tv, "");
		} else {
			if (TextUtils.isEmpty(baseInfo.userName)) {
				viewHolder.setText(R.id.name_tv, "");
			} else {
				viewHolder.setText(R.id.name_tv, baseInfo.userName);
			}
			// A local server avatar version below the item's pav triggers a download: version 3
			// with pav 5 requests one, while 5 with 5 does not.
			PersonalVersion version = PersonalManager.getInstance().queryPersonalVersion(item.getFriend_id());
			if (version.serverAvatarVersion < item.getPav() && mUpdateAvListener != null) {
				mUpdateAvListener.download(item.getFriend_id());
			}
		}

		Button btn = (Button) viewHolder.getView(R.id.select_cb);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request carries the friend id as linkman and type 1, and passes request code
				// 401 and the activity's name to setStraw.
				HashMap map = new HashMap();
				map.put("linkman", "" + item.getFriend_id());
				map.put("type", "1");
				activity.method.setStraw(map, 401, "AddmonitoringActivity", activity);
				// 1 marks a request that is waiting for an answer
				item.setWait(1);
			}
		});

		// Visibility is recomputed on each bind, so the click above only swaps the button for the
		// label once the row is bound again.
		if (item.getWait() == 1) {
			viewHolder.getView(R.id.req_state_tv).setVisibility(View.VISIBLE);
			btn.setVisibility(View.GONE);
		} else {
			viewHolder.getView(R.id.req_state_tv).setVisibility(View.GONE);
			btn.setVisibility(View.VISIBLE);
		}

		CircleImageView iv = (CircleImageView) viewHolder.getView(R.id.header_icon);
		byte[] headerBytes = PersonalManager.getInstance().getThumbAvatar(item.getFriend_id());
		// Bytes that decode are shown at the default icon's size; null or undecodable bytes fall
		// back to the default icon.
		if (headerBytes != null) {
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
		return viewHolder.getmConvertView();
	}

	/**
	 * Empty; all binding happens in the getView override above.
	 */
	@Override
	public void convert(ViewHolder holder, WantMonitoringBean item) {

	}

	public void setUpdateAvListener(UpdateAvListener updateAvListener) {
		this.mUpdateAvListener = updateAvListener;
	}

}
