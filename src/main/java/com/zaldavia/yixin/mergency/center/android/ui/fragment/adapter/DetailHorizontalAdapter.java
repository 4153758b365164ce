/*
 * Shows a thumbnail for each image entry of a horizontal list by decoding a file cached on local
 * storage. The file name is built from Constants.DDDOCTOR_FILE_PATH, the prefix smallphoto and the
 * entry's file id.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.base.BaseListAdapter;
import com.zaldavia.yixin.mergency.center.android.base.ViewHolder;
import com.zaldavia.yixin.mergency.center.android.entity.Constants;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.ImgArr;

import java.io.File;
import java.util.List;

public class DetailHorizontalAdapter extends BaseListAdapter<ImgArr> {

    public DetailHorizontalAdapter(Context context, List datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, ImgArr bean) {
        ImageView icon = (ImageView) holder.getView(R.id.iv_photo);
        File file = new File(Constants.DDDOCTOR_FILE_PATH + "smallphoto" + bean.getFileid());
        // A missing or zero-length file shows the scene placeholder instead. Decoding happens each
        // time a row is bound.
        if (file.exists() && file.length() > 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(Constants.DDDOCTOR_FILE_PATH + "smallphoto" + bean.getFileid());
            icon.setImageBitmap(bitmap);
        } else {
            icon.setImageResource(R.mipmap.def_scene_bg);
        }

    }
}
