/*
 * Shows hospital search results as one text row per entry, holding its name. setDatalist swaps in
 * a new list and asks the list view to redraw.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.SearchHospital;

import java.util.List;

public class SearchHospitalAdapter extends BaseAdapter{

	private List<SearchHospital> mDatalist;
	public Context mcontext;
	public SearchHospitalAdapter (Context context ,List<SearchHospital> dataList){
		this.mcontext = context;
		this.mDatalist = dataList;
		
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks getView for no rows until data is
		// set.
		return mDatalist!=null?mDatalist.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mDatalist!=null?position:null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = null;
		// A new row stores its TextView as the view tag, so a recycled row can skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.search_common_item, null);
			tv = (TextView) convertView.findViewById(R.id.textview);
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		// Concatenating with an empty string turns a null name into the text "null" rather than
		// failing.
		tv.setText(""+mDatalist.get(position).name);
		return convertView;
	}

	/**
	 * @return the mDatalist
	 */
	public List<SearchHospital> getmDatalist() {
		return mDatalist;
	}

	/**
	 * @param datalist the mDatalist to set
	 */
	public void setDatalist(List<SearchHospital> datalist) {
		this.mDatalist = datalist;
		notifyDataSetChanged();
	}

	
}
