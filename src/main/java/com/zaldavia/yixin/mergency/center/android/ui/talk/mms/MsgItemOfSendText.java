/*
 * Binds a sent text message to a list row: the content is parsed for face markup at the current
 * text size, and the bubble, time and resend button follow the send state. The font size is read
 * once from the app config in the constructor and reused on every bind. Listeners read mMsgObj
 * only when clicked, so setItemContent must run before any tap. Tapping a failed message or its
 * resend button calls TalkManager to resend, with no local file check before the resend, unlike
 * the picture and voice rows.
 */
package com.zaldavia.yixin.mergency.center.android.ui.talk.mms;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseTalkMsg;
import com.zaldavia.yixin.mergency.center.android.manager.TalkManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.widget.ResizeTextView;
import com.zaldavia.yixin.mergency.center.android.utility.TalkUtils;

public class MsgItemOfSendText implements MsgItem {
	
	private Context mContext;
	private View mRootView;
	private TextView mCreateTime,mSendStatus;
	private ResizeTextView mContentTV;
	private View mUploadLayout,mResendBnt;
	private BaseTalkMsg mMsgObj;
	/**
	 * Stored on each bind and passed to reSendTalkMms so the resend goes to a group or a single
	 * talk.
	 */
	private boolean mIsGroup;
	
	public MsgItemOfSendText(Context context,View rootView) {
		this.mContext = context;
		this.mRootView = rootView;
		mCreateTime = (TextView) rootView.findViewById(R.id.msgtime);
		mContentTV = (ResizeTextView)rootView.findViewById(R.id.txt_mmsContent);
		mSendStatus = (TextView) rootView.findViewById(R.id.msgstatus);
		mResendBnt = rootView.findViewById(R.id.btn_resend);
		mUploadLayout = rootView.findViewById(R.id.layout_mms_content_load);
		// The configured size is an int with a default of 14 when unset;
		// TextView.setTextSize(float) reads it in scaled pixels, so the text follows the user's
		// font scale.
		float fontSize = YiXin.config.getInt("msg.font.size", 14);
		mContentTV.setTextSize(fontSize);
		mUploadLayout.setBackgroundResource(R.drawable.bg_mms_mask_send);
		
		// The cast to MsgListActivity means this row must be built with that activity as context,
		// or a long press throws ClassCastException.
		mContentTV.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				((MsgListActivity)mContext).showContextMenu(mMsgObj);
				// Returning true consumes the long press, so the click does not also fire after
				// the menu is shown.
				return true;
			}
		});
		
		mContentTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a failed message (2) reacts to a tap, by hiding the resend button and
				// resending; every other state ignores it.
				switch (mMsgObj.status) {
				case 2: // 发送失败
					mResendBnt.setVisibility(View.GONE);
					TalkManager.getInstance().reSendTalkMms(mMsgObj.msgSerialNum,mIsGroup);
					break;

				default:
					break;
				}
			}
		});
		mResendBnt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
				TalkManager.getInstance().reSendTalkMms(mMsgObj.msgSerialNum,mIsGroup);
			}
		});
		
	}

	@Override
	public View getItemView() {
		return mRootView;
	}

	@Override
	public void setItemContent(BaseTalkMsg msgObj,boolean isGroup) {
		mMsgObj = msgObj;
		mIsGroup = isGroup;
		// getTextSize returns pixels, so parseMsgFace receives the pixel equivalent of the
		// configured size, e.g. 14 sp at a scale of 2.0 gives 28.
		float textSize = mContentTV.getTextSize();
		mContentTV.setText(TalkUtils.parseMsgFace(mContext, mMsgObj.content, 0, textSize));
		// Background, time, status and resend button are reset before the switch because only the
		// failed case changes them, and the row may have shown a failed message before.
		mContentTV.setBackgroundResource(R.drawable.bg_mms_send);
		mCreateTime.setVisibility(View.VISIBLE);
		mSendStatus.setTextColor(mContext.getResources().getColor(R.color.mms_sent));
		mSendStatus.setVisibility(View.GONE);
		mResendBnt.setVisibility(View.GONE);
		mUploadLayout.setVisibility(View.GONE);
		switch (msgObj.status) {
		case 1: // 发送中
			mSendStatus.setText(R.string.mms_status_send_sending);
			break;
		case 2: // 发送失败
			mContentTV.setBackgroundResource(R.drawable.bg_mms_send_failed);
			mCreateTime.setVisibility(View.GONE);
			mResendBnt.setVisibility(View.VISIBLE);
			break;
		case 3: // 已发送
			mSendStatus.setText(R.string.mms_status_send_sended);
			break;
		case 4: // 已送达
			mSendStatus.setText(R.string.mms_status_send_arrived);
			break;
		case 5: // 已读
			mSendStatus.setText(R.string.mms_status_send_readed);
			break;
		default:
			break;
		}
	}

	@Override
	public void setProgressValue(String msgSerialNum) {
	}

	@Override
	public void setImageContent(String msgSerialNum, Bitmap bitmap) {
		
	}

	@Override
	public void setHeaderImage(long uid, String role, String authDocotor, Bitmap bitmap) {
		if(mMsgObj!=null && mMsgObj.senderUid==uid && bitmap!=null){
			
		}
	}

}
