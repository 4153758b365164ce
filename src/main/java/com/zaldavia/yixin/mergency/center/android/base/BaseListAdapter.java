/*
 * Supplies a ListView with one recycled row per item. getView fetches or creates the row's
 * ViewHolder, hands it and the item to the subclass's convert, and returns the holder's row view.
 * The item list is held by reference and read on every call, so a change to it shows only after
 * the list is told to redraw.
 */
package com.zaldavia.yixin.mergency.center.android.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of items, one row layout for all items. Subclasses bind a row in
 * {@link #convert(ViewHolder, Object)}; rows are recycled through {@link ViewHolder}.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * Used by ViewHolder.get to inflate new rows.
     */
    protected Context mContext;

    /** The items shown; may be null (then the list is empty). Subclasses may replace it. */
    protected List<T> mDatas;

    /** Row layout inflated for every item. */
    protected int mLayoutId;

    public BaseListAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        convert(holder, getItem(position));
        return holder.getmConvertView();
    }

    /** Binds item to the row held by holder. */
    public abstract void convert(ViewHolder holder, T item);

    /**
     * Replaces the items. The list is not redrawn here: the caller calls notifyDataSetChanged
     * when it is ready to show them.
     */
    public void setData(List<T> datas) {
        this.mDatas = datas;
    }

    public List<T> getData() {
        return mDatas;
    }
}
