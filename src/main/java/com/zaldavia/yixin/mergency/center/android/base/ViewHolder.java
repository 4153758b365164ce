/*
 * Pairs each list row with a holder kept in the row's tag. The adapter calls get for every
 * position, which either reuses the holder found on a recycled row or inflates a fresh one.
 * Binding code then reaches child views through getView or setText. The id-to-view cache lives as
 * long as the row, so every lookup after the first is a map read.
 */
package com.zaldavia.yixin.mergency.center.android.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Row holder for list adapters: inflates a row once, stores itself as the row's tag and caches
 * the child views looked up by id, so a recycled row is bound without new findViewById calls.
 */
public class ViewHolder {

    /** Child views of the row, keyed by view id. */
    private final SparseArray<View> mViews;

    /** The inflated row; its tag is this holder. */
    private final View mConvertView;

    /** The list position the row is currently bound to. */
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mViews = new SparseArray<View>();
        mPosition = position;
        // attachToRoot is false because the parent only supplies layout params; the list adds the
        // returned row itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * Returns the holder of convertView, or inflates layoutId into a new row when there is no
     * row to reuse (convertView is null or carries no holder).
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A recycled view whose tag is not a holder, such as a row made elsewhere, is not reused,
        // and a new row is inflated instead.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The holder now serves a new position, so the stored position is refreshed.
        holder.mPosition = position;
        return holder;
    }

    /**
     * Finds a child view of the row by id, once; the result is typed by the assignment target.
     * Returns null when the row has no view with that id.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            if (view != null) {
                mViews.put(viewId, view);
            }
        }
        // Unchecked cast: a wrong target type fails with ClassCastException at the caller's
        // assignment, not here.
        return (V) view;
    }

    /** The row view to return from the adapter's getView. */
    public View getmConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    /** Sets the text of the TextView with that id; returns this holder so calls can be chained. */
    public ViewHolder setText(int viewId, CharSequence text) {
        // The id must name a TextView in the row; a missing id gives null, and setText then
        // throws.
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }
}
