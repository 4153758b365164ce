/*
 * Lists family-and-friends contacts with a checkbox on each row, and remembers which rows are
 * ticked as a list of positions. getView fills the row through convert and then sets the checkbox
 * from that list. Callers add positions with setPosition, drop them with delPostion, and read the
 * live list back through getCheckPosition.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.base.BaseListAdapter;
import com.zaldavia.yixin.mergency.center.android.base.ViewHolder;
import com.zaldavia.yixin.mergency.center.android.http.LoadImage;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.Contact;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 亲友团联系人列表适配器
 *
 */
public class MyStrawLinkManAdatper extends BaseListAdapter<Contact> {

	private ArrayList<Integer> checkedList = new ArrayList<Integer>();
	private LoadImage loadImage = null;
	public MyStrawLinkManAdatper(Context context, List<Contact> datas,
                                 int layoutId) {
		super(context, datas, layoutId);
		if (loadImage == null) {
			loadImage = LoadImage.getInstance(context);
		}
	}

	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder = ViewHolder.get(mContext, convertView, parent,
				mLayoutId, position);
		convert(holder, getItem(position));
		// The checkbox is set on every call because a recycled row view still carries the state of
		// the row it last showed.
		CheckBox cb = (CheckBox) holder.getView(R.id.checkbox);
		if(checkedList.contains(position)){
			cb.setChecked(true);
		}else{
			cb.setChecked(false);
		}
		return holder.getmConvertView();
	}

	@Override
	public void convert(ViewHolder holder, Contact t) {
		holder.setText(R.id.tv_name, t.getName());
		CircleImageView iv = (CircleImageView) holder.getView(R.id.iv_avatar);
		// A photo id of 0 leaves the default icon. Otherwise the default shows until the loader
		// fills in the picture for this uid and photo id.
		if(t.getPhotoId() == 0){
			iv.setImageResource(R.mipmap.def_header_icon);
		}else{
			iv.setImageResource(R.mipmap.def_header_icon);
			if(loadImage != null){
				loadImage.loadImage(iv, t.getUid(), t.getPhotoId());
			}
		}
	}

	public void setPosition(int position){
		// Nothing stops duplicates: after adding 3 twice, it takes two removals before row 3 shows
		// unticked.
		checkedList.add(position);
	}
	
	public void delPostion(int position){
		// Boxing makes this remove by value, so with [5, 2] removing 2 leaves [5]; remove(int)
		// would instead take index 2 and throw.
		checkedList.remove(Integer.valueOf(position));
		String s  = ""+getItem(position).getUid();
	}
	public ArrayList<Integer> getCheckPosition(){
		return checkedList;
	}
}
