/*
 * Builds a vertical timeline by inflating one row per DateText into a caller-supplied
 * LinearLayout; it is not a list adapter, and no views are recycled. addTimeLineViews clears the
 * container and rebuilds every row from the list. The listener is read only while rows are built,
 * so call setOnTv2Listener first. Each row hides the connector above the first entry and below the
 * last. Each row's second line is tagged with its position, which is handed back through
 * OnItemViewClick.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget.timeline;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CollapsibleTextViewTest;
import com.zaldavia.yixin.mergency.center.android.utility.DateTimeUtils;

import java.util.List;

public class DateAdapter {

	private Context context;
	private List<DateText> list;
	private LinearLayout llcontainer;

	public DateAdapter(Context context, List<DateText> list,
			LinearLayout llcontainer) {
		this.context = context;
		this.list = list;
		this.llcontainer = llcontainer;
	}

	/**
	 * setOnTv2Listener. 第二行textview点击事件
	 */
	public void setOnTv2Listener(OnItemViewClick itemTv2Listener) {
		this.itemTv2Listener = itemTv2Listener;
	}

	/**
	 * When null, the second text lines get no click handler at all.
	 */
	private OnItemViewClick itemTv2Listener;

	/**
	 * addTimeLineViews. 添加时间线条目
	 */
	public void addTimeLineViews() {
		if (null != list) {
			// Clearing first makes repeated calls replace the rows instead of appending a second
			// copy.
			llcontainer.removeAllViews();

			for (int position = 0; position < list.size(); position++) {
				View convertView = LayoutInflater.from(context).inflate(
						R.layout.timelines, null, false);
				ViewHolder holder = new ViewHolder(convertView);

				// All three connectors start visible and are hidden by position. With three
				// entries, row 0 hides line1 and row 2 hides line2 and line3. A single entry is
				// both first and last, so it hides all three.
				holder.line1.setVisibility(View.VISIBLE);
				holder.line2.setVisibility(View.VISIBLE);
				holder.line3.setVisibility(View.VISIBLE);
				if (list.size() == position + 1) {
					holder.line2.setVisibility(View.GONE);
					holder.line3.setVisibility(View.GONE);
				}
				if (position == 0) {
					holder.line1.setVisibility(View.GONE);
				}
				// The date's string form is reformatted to the "yyyy-MM-dd HH:mm" pattern, so
				// every entry needs a non-null date or toString throws.
				holder.date.setText(DateTimeUtils.customFormat("yyyy-MM-dd HH:mm",
						list.get(position).getDate().toString()));
				holder.tv1.setText(list.get(position).getText1());
				holder.tv2.setText(list.get(position).getText2());
				// The text is set even when it is null; the row is then hidden just below.
				holder.tv3.setDesc(list.get(position).getText3(), TextView.BufferType.NORMAL);
				SpannableString text3 = list.get(position).getText3();
				if(text3 == null){
					//没有第三行内容时不显示
					holder.tv3.setVisibility(View.GONE);
				}
				// The position stored here is what onClick reads back and passes to the listener.
				holder.tv2.setTag(position);
				if (itemTv2Listener != null) {
					holder.tv2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								Integer pos = (Integer) v.getTag();
								itemTv2Listener.onItemClick(pos, v);
							} catch (Exception e) {
							}
						}
					});
				} else {
					// Clears any handler so a row without a listener stays inert.
					holder.tv2.setOnClickListener(null);
				}
				llcontainer.addView(convertView);
			}
		}
	}

	/**
	 * ViewHolder. 线条和字体控制
	 * 
	 */
	public static class ViewHolder {
		TextView date;
		TextView tv1;
		TextView tv2;
		CollapsibleTextViewTest tv3;
		View line1;
		View line2;
		View line3;

		/**
		 * The inflated timelines layout must contain all seven ids, and txt_3 must be a
		 * CollapsibleTextViewTest or the cast fails.
		 */
		public ViewHolder(View view) {
			date = (TextView) view.findViewById(R.id.txt_date_time);
			tv1 = (TextView) view.findViewById(R.id.txt_1);
			tv2 = (TextView) view.findViewById(R.id.txt_2);
			tv3 = (CollapsibleTextViewTest) view.findViewById(R.id.txt_3);
			line1 = view.findViewById(R.id.line1);
			line2 = view.findViewById(R.id.line2);
			line3 = view.findViewById(R.id.line3);
		}
	}

	/**
	 * View item的点击事件接口
	 * 
	 */
	public interface OnItemViewClick {
		/**
		 * onItemClick. item点击事件
		 * 
		 * @param tag
		 *            view的tag
		 * @param view
		 *            点击的view
		 */
		public void onItemClick(int tag, View view);
	}
}
