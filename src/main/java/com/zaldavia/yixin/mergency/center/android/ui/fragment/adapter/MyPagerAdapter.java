/*
 * Supplies banner pages, each an ImageView whose background is loaded from paths through
 * RequestMethod.setBgRes with a default image. Clicking a page opens CommWebViewActivity with the
 * jumpPaths entry at the same index plus "?ss=". The context must be an Activity because it is
 * cast for loading. With infinite looping, getCount reports Integer.MAX_VALUE and positions wrap
 * over the paths.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.http.volley.RequestMethod;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommWebViewActivity;
import com.zaldavia.yixin.mergency.center.android.ui.widget.cycleviewpage.RecyclingPagerAdapter;

import java.util.List;

/**
 * 首页适配
 */
public class MyPagerAdapter extends RecyclingPagerAdapter {

    private Context mContext;
    /**
     * Image URLs; jumpPaths is paired with this list by index, so it needs at least as many
     * entries.
     */
    private List<String> paths;
    private List<String> jumpPaths;
    private RequestMethod method;

    private static final String TAG = "MyPagerAdapter";

    private boolean isInfiniteLoop;

    public MyPagerAdapter(Context context) {
        this.mContext = context;
        method = RequestMethod.getInstance(context);
        isInfiniteLoop = false;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
        notifyDataSetChanged();
    }

    public void setJumpPaths(List<String> paths) {
        this.jumpPaths = paths;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;
        // Reuses the pager's recycled ImageView through its tag holder; a new one fills the
        // container and starts with the default background.
        if (view == null) {
            holder = new ViewHolder();
            view = holder.imageView = new ImageView(mContext);
            holder.imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder.imageView.setBackgroundResource(R.mipmap.def_view_pager_bg);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // With the infinite loop on, getCount is Integer.MAX_VALUE, so position can exceed
        // paths.size(); the position is reduced modulo the path count below.
        if (paths != null && !paths.isEmpty()) {
            // Example: with three paths, position 7 gives index 1.
            final int index = position % paths.size();
            String path = paths.get(index);
            method.setBgRes(holder.imageView, path, (Activity) mContext, R.mipmap.def_view_pager_bg);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // jumpPaths is read when the page is clicked, not when it is bound, using the
                    // captured index.
                    mContext.startActivity(new Intent(mContext, CommWebViewActivity.class).putExtra(CommWebViewActivity.SEC_LEVEL_DOMAIN, jumpPaths.get( index) + "?ss="));
                }
            });
        }

        return view;
    }

    private static class ViewHolder {
        ImageView imageView;
    }

    @Override
    public int getCount() {
        // Without looping, a null paths list gives 0 pages; with looping, the count ignores paths,
        // and getView leaves pages blank while paths is null or empty.
        return isInfiniteLoop ? Integer.MAX_VALUE : paths == null ? 0 : paths.size();
    }

    /**
     * @param isInfiniteLoop the isInfiniteLoop to set
     */
    public MyPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        // Returns this so the call can be chained after the constructor.
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }
}
