/*
 * Binds image entries of a horizontal list through a LoadImage supplied by the caller. That loader
 * must not be null, since convert calls it for every row.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.base.BaseListAdapter;
import com.zaldavia.yixin.mergency.center.android.base.ViewHolder;
import com.zaldavia.yixin.mergency.center.android.entity.Constants;
import com.zaldavia.yixin.mergency.center.android.http.LoadImage;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.ImgArr;

import java.util.List;

public class HorizontalAdapter extends BaseListAdapter<ImgArr> {
    private LoadImage loadImage;
    public HorizontalAdapter(Context context, List datas, int layoutId, LoadImage loadImage) {
        super(context, datas, layoutId);
        this.loadImage=loadImage;
    }

    @Override
    public void convert(ViewHolder holder, ImgArr bean) {
        ImageView icon= (ImageView) holder.getView(R.id.iv_photo);
        // The placeholder is set first so a recycled view does not keep the previous image while
        // LoadImage works. The loader receives the file id and the local smallphoto cache path for
        // that id.
        icon.setImageResource(R.mipmap.def_scene_bg);
             loadImage.loadImage(icon,bean.getFileid(),Constants.DDDOCTOR_FILE_PATH+"smallphoto"+bean.getFileid());
    }
}
