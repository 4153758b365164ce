/*
 * Binds a time-divider row in the message list. The constructor looks up the msg_timetip text view
 * once, and each bind writes the message's creation time followed by its weekday. The progress,
 * image and header callbacks are empty, so those calls change nothing on this row.
 */
package com.zaldavia.yixin.mergency.center.android.ui.talk.mms;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseTalkMsg;
import com.zaldavia.yixin.mergency.center.android.utility.DateTimeUtils;

public class MsgItemOfTimeTip implements MsgItem
{

	private Context mContext;

	private View mRootView;

	private TextView mContentTV;

	public MsgItemOfTimeTip(Context context, View rootView)
	{
		this.mContext = context;
		this.mRootView = rootView;
		// The view is looked up once here, so rebinding a recycled row reuses the same TextView.
		this.mContentTV = (TextView) this.mRootView.findViewById(R.id.msg_timetip);
	}

	@Override
	public View getItemView()
	{
		return this.mRootView;
	}

	@Override
	public void setItemContent(BaseTalkMsg msgObj, boolean isGroup)
	{
		// Two renderings of createTime are joined with a space: the DateTimeUtils string, then the
		// weekday from DateUtils, which reads the value as milliseconds since the epoch.
		String dateStr = String.format("%s %s", DateTimeUtils.getStringDateSimpleCh(msgObj.createTime),
				DateUtils.formatDateTime(mContext, msgObj.createTime, DateUtils.FORMAT_SHOW_WEEKDAY));
		this.mContentTV.setText(dateStr);
	}

	@Override
	public void setProgressValue(String msgSerialNum)
	{

	}

	@Override
	public void setImageContent(String msgSerialNum, Bitmap bmp)
	{

	}

	@Override
	public void setHeaderImage(long uid, String role, String authDocotor, Bitmap bmp)
	{

	}

}
