/*
 * Binds one comment row in convert: author name, time, an optional reply count, the comment text
 * and the author's avatar. When a receiver is set, the text is prefixed with "@receiver " and that
 * mention is colored red. Avatars come from PersonalManager's thumbnail cache. On a miss, the
 * UpdateAvListener is asked to download the user's avatar and the default icon is shown, and the
 * row shows the default until it is bound again with a cached thumbnail.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.base.BaseListAdapter;
import com.zaldavia.yixin.mergency.center.android.base.ViewHolder;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.SceneCommentBean;
import com.zaldavia.yixin.mergency.center.android.ui.listener.UpdateAvListener;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CircleImageView;
import com.zaldavia.yixin.mergency.center.android.utility.TextChange;

import java.util.List;

/**
 * 现场评论adapter
 * <p/>
 */
public class SceneCommentAdapter extends BaseListAdapter<SceneCommentBean> {

    /**
     * Asked to download an avatar whenever a row's thumbnail is missing; without one, such rows
     * simply show the default icon.
     */
    private UpdateAvListener mUpdateAvListener;

    public SceneCommentAdapter(Context context, List<SceneCommentBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, SceneCommentBean sceneCommentBean) {
        CircleImageView iv = holder.getView(R.id.header_icon);
        holder.setText(R.id.name_tv, sceneCommentBean.getUser_name());
        holder.setText(R.id.commentTime_tv, sceneCommentBean.getCreateDate());

        TextView commentTotalTv = holder.getView(R.id.commentTotle_tv);
        // A null or empty comment_number hides the count and the iv icon; the count text is still
        // written so the reused TextView does not keep an old value.
        if (!TextUtils.isEmpty(sceneCommentBean.getComment_number())) {
            commentTotalTv.setVisibility(View.VISIBLE);
            holder.setText(R.id.commentTotle_tv, sceneCommentBean.getComment_number());
        } else {
            commentTotalTv.setVisibility(View.GONE);
            holder.getView(R.id.iv).setVisibility(View.GONE);
            holder.setText(R.id.commentTotle_tv, sceneCommentBean.getComment_number());
        }

        if (!TextUtils.isEmpty(sceneCommentBean.getReceiver())) {
            // Example: receiver "r1" and comment "ok" give "@r1 ok", with "@r1" drawn in red.
            String res = "@" + sceneCommentBean.getReceiver() + " " + sceneCommentBean.getComment();
            SpannableString content = new TextChange().prepare(res)
                    .changeKeyColorForString("@" + sceneCommentBean.getReceiver(), Color.RED)
                    .end();
            TextView cotentTv = holder.getView(R.id.commentContent_tv);
            cotentTv.setText(content);
        } else {
            holder.setText(R.id.commentContent_tv, sceneCommentBean.getComment());
        }

        byte[] bytes = PersonalManager.getInstance().getThumbAvatar(sceneCommentBean.getUser_id());
        // Null or empty bytes count as a cache miss; bytes that fail to decode fall back to the
        // default without a download request.
        if (bytes != null && bytes.length > 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0,
                    bytes.length);

            Drawable draRes = mContext.getResources().getDrawable(R.mipmap.def_header_icon);
            if (bitmap != null) {
                ViewGroup.LayoutParams params = iv.getLayoutParams(); // 设置图片控件的参数
                // The image view is sized to the default icon's intrinsic size, so decoded
                // thumbnails show at the same size as the default.
                params.width = draRes.getIntrinsicWidth();
                params.height = draRes.getIntrinsicHeight();
                iv.setImageBitmap(bitmap);
            } else {
                iv.setImageBitmap(BitmapFactory.decodeResource(
                        mContext.getResources(),
                        R.mipmap.def_header_icon));
            }
        } else {
            // A download is requested on every bind of a row whose avatar is still missing.
            if (mUpdateAvListener != null) {
                mUpdateAvListener.download(sceneCommentBean.getUser_id());
            }
            iv.setImageBitmap(BitmapFactory.decodeResource(
                    mContext.getResources(),
                    R.mipmap.def_header_icon));
        }
    }

    /**
     * Setter for the avatar download callback used on cache misses.
     */
    public void setUpdateAvListener(UpdateAvListener updateAvListener) {
        mUpdateAvListener = updateAvListener;
    }
}
