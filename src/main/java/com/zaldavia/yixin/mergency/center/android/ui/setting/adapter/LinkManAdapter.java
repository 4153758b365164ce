/*
 * Binds each emergency contact of a rescue card to a list row: the name goes into a text view, and
 * the round avatar is reset to the default icon and then handed to the shared image loader, keyed
 * by the contact's id.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting.adapter;

import android.content.Context;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.base.BaseListAdapter;
import com.zaldavia.yixin.mergency.center.android.base.ViewHolder;
import com.zaldavia.yixin.mergency.center.android.http.LoadImage;
import com.zaldavia.yixin.mergency.center.android.ui.setting.personalinformation.bean.RescueCardInfo;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CircleImageView;

import java.util.List;

/**
 * 设置救援卡联系人列表适配器
 *
 */
public class LinkManAdapter extends BaseListAdapter<RescueCardInfo.Man> {

	private LoadImage loadImage = null;

	public LinkManAdapter(Context context, List<RescueCardInfo.Man> datas,
                          int layoutId) {
		super(context, datas, layoutId);
		// The field starts null, so this check always passes and the loader instance is fetched
		// once for each adapter.
		if (loadImage == null) {
			loadImage = LoadImage.getInstance(context);
		}
	}

	@Override
	public void convert(ViewHolder holder, RescueCardInfo.Man t) {
		holder.setText(R.id.tv_name, t.getLinkman_name());
		CircleImageView icon = (CircleImageView) holder.getView(R.id.iv_avatar);
		// The default is set before loading so that a recycled row does not keep the previous
		// contact's picture.
		icon.setImageResource(R.mipmap.def_header_icon);
		if(loadImage != null){
			loadImage.loadImage(icon, t.getLinkman_id(), 1);
		}
	}

}
