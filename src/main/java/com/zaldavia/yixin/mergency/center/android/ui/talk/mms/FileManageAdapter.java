/*
 * List adapter that shows each IconifiedText entry as a row with its icon and name. Rows are read
 * from the caller's list, which is kept by reference rather than copied.
 */
package com.zaldavia.yixin.mergency.center.android.ui.talk.mms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;

import java.util.List;

public class FileManageAdapter extends BaseAdapter {
    private List<IconifiedText> m_directoryEntries = null;

    private LayoutInflater m_Inflater;

    public FileManageAdapter(Context context, List<IconifiedText> fileList) {
        m_directoryEntries = fileList;
        m_Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return m_directoryEntries.size();
    }

    @Override
    public Object getItem(final int position) {
        return m_directoryEntries.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the id, so ids do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A recycled row is reused when the ListView offers one, and a new row is inflated only
        // otherwise; with a null parent the layout root's own layout parameters are not applied.
        View view = convertView;
        if (view == null) {
            view = m_Inflater.inflate(R.layout.mms_file_manager_list_item, null);
        }

        final ImageView icon = (ImageView) view.findViewById(R.id.file_icon);
        final TextView text = (TextView) view.findViewById(R.id.file_name);
        // The icon is set as the view's background resource, not as its image source.
        icon.setBackgroundResource(m_directoryEntries.get(position).getIcon());
        text.setText(m_directoryEntries.get(position).getText());

        return view;
    }

}
