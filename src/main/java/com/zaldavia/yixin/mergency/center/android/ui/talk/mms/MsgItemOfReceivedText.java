/*
 * Shows a received text message in one resizable text view whose font size comes from the
 * "msg.font.size" config value, defaulting to 14. setItemContent renders the message content
 * through TalkUtils.parseMsgFace at the view's current text size. The progress and image callbacks
 * do nothing for text rows.
 */
package com.zaldavia.yixin.mergency.center.android.ui.talk.mms;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseTalkMsg;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.widget.ResizeTextView;
import com.zaldavia.yixin.mergency.center.android.utility.TalkUtils;

/**
 * 收到的文字条目
 */
public class MsgItemOfReceivedText implements MsgItem {
	/*公共*/
	private static final String TAG = MsgItemOfReceivedText.class.getSimpleName();
	/*UI*/
	private Context mContext;
	private View mRootView;
	private ResizeTextView mContentTV; // 信息内容
	/*数据*/
	private BaseTalkMsg mMsgObj;
	
	/**
	 * 构造函数
	 * 
	 * @param context 上下文对象
	 * @param rootView MsgItem根view
	 */
	public MsgItemOfReceivedText(Context context, View rootView) {
		mContext = context;
		mRootView = rootView;
		mContentTV = (ResizeTextView) rootView.findViewById(R.id.txt_mmsContent);
		// The stored int is widened to float for setTextSize.
		float fontSize = YiXin.config.getInt("msg.font.size", 14);
		mContentTV.setTextSize(fontSize);
		mContentTV.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// The cast requires the context to be a MsgListActivity.
				MsgListActivity activity = (MsgListActivity) mContext;
				activity.showContextMenu(mMsgObj);
				// Returning false leaves the long press unconsumed, unlike the file and image
				// rows, so the view's own long-press handling can still run after the menu call.
				return false;
			}
		});
	}

	@Override
	public View getItemView() {
		return mRootView;
	}

	@Override
	public void setItemContent(BaseTalkMsg msgObj, boolean isGroup) {
		mMsgObj = msgObj;
		// The size is read back from the view so that the parsed faces match the font size set in
		// the constructor.
		float textSize = mContentTV.getTextSize();
		mContentTV.setText(TalkUtils.parseMsgFace(mContext, mMsgObj.content, 0, textSize));
		mContentTV.setBackgroundResource(R.drawable.bg_mms_receive);
	}

	@Override
	public void setHeaderImage(long uid, String role, String authDocotor, Bitmap bmp) {
		if (mMsgObj == null) {
			return;
		}
		if (mMsgObj.senderUid != uid) {
			return;
		}
		if (bmp != null) {
		}
	}

	@Override
	public void setProgressValue(String msgSerialNum) {
		// do nothing
	}

	@Override
	public void setImageContent(String msgSerialNum, Bitmap bmp) {
		// do nothing	
	}

}
