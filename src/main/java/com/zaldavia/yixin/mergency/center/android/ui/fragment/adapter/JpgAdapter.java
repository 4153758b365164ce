/*
 * Shows images from local file paths, sizing each ImageView to the pixel size of the scene_bg
 * resource so every cell has the same size. A null or empty path shows scene_bg itself.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.base.BaseListAdapter;
import com.zaldavia.yixin.mergency.center.android.base.ViewHolder;
import com.zaldavia.yixin.mergency.center.android.utility.Print;

import java.util.List;

public class JpgAdapter extends BaseListAdapter<String> {

    private static final String TAG = "JpgAdapter";

    public JpgAdapter(Context context, List<String> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void setData(List<String> data) {
        // Replaces the list reference only. This override makes no notify call, so the caller has
        // to refresh the view.
        mDatas = data;
    }

    @Override
    public void convert(ViewHolder holder, String path) {
        Print.d(TAG, "path>>>" + mDatas.toString());
        ImageView iv = (ImageView) holder.getView(R.id.drawable);
        // Decoded only to read its width and height for the layout params. For a 300x200 resource,
        // every cell becomes 300 by 200 pixels.
        Bitmap res = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.scene_bg);
        ViewGroup.LayoutParams para = iv.getLayoutParams();
        para.width = res.getWidth();
        para.height = res.getHeight();
        if (!TextUtils.isEmpty(path)) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // ARGB_4444 uses 2 bytes per pixel instead of 4 for ARGB_8888. This halves the memory
            // of each decoded photo at the cost of color depth.
            opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
            Bitmap bmp = BitmapFactory.decodeFile(path, opt);
            iv.setImageBitmap(bmp);
        } else {
            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.scene_bg);
            iv.setImageBitmap(bmp);
        }
    }
}
