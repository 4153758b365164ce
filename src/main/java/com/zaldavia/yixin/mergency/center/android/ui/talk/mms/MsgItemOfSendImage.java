/*
 * Binds a sent picture message to a list row: a cached thumbnail, a send-status line and taps that
 * either resend the message or open the full picture. The constructor looks up the row's views
 * once and installs listeners that read mMsgObj only when clicked, so setItemContent must run
 * before any tap is handled. setItemContent first resets every view to a default and then applies
 * the changes for the current status, since it may be called again with another message.
 * setImageContent lets a thumbnail that arrives later replace the placeholder, but only while the
 * row still shows the message it was requested for.
 */
package com.zaldavia.yixin.mergency.center.android.ui.talk.mms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseTalkMsg;
import com.zaldavia.yixin.mergency.center.android.manager.TalkManager;
import com.zaldavia.yixin.mergency.center.android.ui.loadimages.ImageAsyncLoader;
import com.zaldavia.yixin.mergency.center.android.ui.loadimages.ImageRequest;
import com.zaldavia.yixin.mergency.center.android.ui.talk.TalkPicViewActivity;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.io.File;

public class MsgItemOfSendImage implements MsgItem {
	
	/**成员变量**/
	private Context mContext;
	private Handler mUiHandler;
	private BaseTalkMsg mMsgObj;
	private View mRootView;
	private TextView mCreateTime,mSendStatus;
	private ImageView mPic;
	private ImageView mTempPic;
	private View mUploadLayout,mResendBnt,mContentBackground;
	/**
	 * Set on each bind and passed to reSendTalkMms so the resend targets a group or a single talk.
	 */
	private boolean mIsGroup;
	
	/**标记是点击,有的时候点击事件会重复引发,如快速点击屏幕**/
    private boolean mHasClick = false;
    
	public MsgItemOfSendImage(Context context/**上下文**/,
			Handler uiHandler/**更新界面Handler**/,View rootView/**ItemView**/) {
		this.mContext = context;
		this.mUiHandler = uiHandler;
		this.mRootView = rootView;
		// The whole bubble is the tap target, not just the picture, so a tap anywhere on the
		// content triggers resend or the viewer.
		mContentBackground =  rootView.findViewById(R.id.layout_mms_content);
		mCreateTime = (TextView) rootView.findViewById(R.id.msgtime);
		mSendStatus = (TextView) rootView.findViewById(R.id.msgstatus);
		mResendBnt = rootView.findViewById(R.id.btn_resend);
		mPic = (ImageView) rootView.findViewById(R.id.img_smallPic);
		mTempPic = (ImageView) rootView.findViewById(R.id.img_mmsPic_temp);
		mUploadLayout = rootView.findViewById(R.id.layout_mms_content_load);
		mPic.setImageResource(R.mipmap.ic_mms_msg_list_pic_default);
		mTempPic.setImageResource(R.mipmap.ic_mms_msg_list_pic_default);
		mUploadLayout.setBackgroundResource(R.drawable.bg_mms_mask_send);
		
		// The long-click handler casts mContext to MsgListActivity, so this row must be built with
		// that activity as its context or a long press throws ClassCastException.
		mContentBackground.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				((MsgListActivity)mContext).showContextMenu(mMsgObj);
				// Returning true consumes the long press, so the click does not also fire after
				// the menu is shown.
				return true;
			}
		});
		
		mContentBackground.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The action depends on the send state: a failed message (2) is resent, a sent,
				// delivered or read message (3 to 5) opens the full picture, and any other state,
				// such as sending (1), ignores the tap.
				switch (mMsgObj.status) {
				case 2:{ // 发送失败
					// A failed message is resent only if its local file still exists; otherwise a
					// toast is shown and the resend button stays visible.
					if(TextUtils.isEmpty(mMsgObj.filePath)|| !(new File(mMsgObj.filePath).exists())){
						OtherUtilities.showToastText(mContext.getString(R.string.resource_not_found));
						return;
					}
					// The button is hidden before the request so the same failure cannot be resent
					// twice from this row.
					mResendBnt.setVisibility(View.GONE);
					TalkManager.getInstance().reSendTalkMms(mMsgObj.msgSerialNum,mIsGroup);
					break;
				}
				
				case 3: // 已发送
				case 4: // 已送达
				case 5: // 已读
					// Fast repeated taps can arrive before the viewer opens; the flag lets only
					// the first one through, and showFullSizeImage clears it on every exit path.
					if(!mHasClick){
						mHasClick=true;
						showFullSizeImage();	
					}
					break;

				default:
					break;
				}
			}
		});
		mResendBnt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(mMsgObj.filePath)|| !(new File(mMsgObj.filePath).exists())){
					OtherUtilities.showToastText(mContext.getString(R.string.resource_not_found));
					return;
				}
				v.setVisibility(View.GONE);
				TalkManager.getInstance().reSendTalkMms(mMsgObj.msgSerialNum,mIsGroup);
			}
		});
		
	}
	
	/**
	 * 异步加载图片
	 */
	private void loadImg(){
		// The cache lookup is keyed by the file path, with the message serial number as requester,
		// so the same picture is found from any row that shows it.
		ImageRequest bitmapRequest = new ImageRequest();
		bitmapRequest.type = 104;
		bitmapRequest.requester = mMsgObj.msgSerialNum;
		bitmapRequest.key = mMsgObj.filePath;
		Bitmap mmsSmallPicture = ImageAsyncLoader.getImageFromCache(mUiHandler, bitmapRequest);
		// When nothing is cached, the placeholder is set explicitly so the row does not keep the
		// previous message's picture.
		if (mmsSmallPicture != null) {
			mPic.setImageBitmap(mmsSmallPicture);
			mTempPic.setImageBitmap(mmsSmallPicture);
		} else {
			mPic.setImageResource(R.mipmap.ic_mms_msg_list_pic_default);
			mTempPic.setImageResource(R.mipmap.ic_mms_msg_list_pic_default);
		}
	}

	/**
	 * 显示大图
	 */
    private void showFullSizeImage() {
        // An empty path returns without a toast, while a missing file shows one; both paths clear
        // mHasClick so a later tap can try again.
        if (TextUtils.isEmpty(mMsgObj.filePath)) {
        	mHasClick = false;
        	return;
        }
   
        if (!(new File(mMsgObj.filePath)).exists()) {
        	OtherUtilities.showToastText(mContext.getString(R.string.resource_not_found));
        	mHasClick = false;
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The viewer gets the talk id and serial number under the keys "talk_id" and
        // "msgSerialNum" rather than the file path.
        bundle.putString("talk_id", mMsgObj.talkId);
        bundle.putString("msgSerialNum", mMsgObj.msgSerialNum);
        intent.putExtras(bundle);
        MsgListActivity.remberViewMsgInTalkId = mMsgObj.talkId;
        intent.setClass(mContext, TalkPicViewActivity.class);
        mContext.startActivity(intent);
        // The guard is cleared once the launch has been requested, so taps after returning from
        // the viewer work again.
        mHasClick = false;
    }

	@Override
	public View getItemView() {
		return mRootView;
	}

	@Override
	public void setItemContent(BaseTalkMsg msgObj,boolean isGroup) {
		// The click guard is reset on each bind so a rebound row does not inherit a blocked tap.
		mHasClick = false;
		mMsgObj = msgObj;
		mIsGroup = isGroup;
		loadImg();
		// Defaults are applied first; only the failed case below changes the background, hides the
		// time and shows the resend button.
		mContentBackground.setBackgroundResource(R.drawable.bg_mms_send);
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
			mContentBackground.setBackgroundResource(R.drawable.bg_mms_send_failed);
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
	public void setProgressValue(String msgSerialnum) {
	}

	@Override
	public void setImageContent(String msgSerialNum, Bitmap bitmap) {
		// The row may have been bound to another message since the image was requested, so the
		// bitmap is applied only when the serial number matches and the bitmap is non-null.
		if(mMsgObj!=null && mMsgObj.msgSerialNum!=null && mMsgObj.msgSerialNum.equals(msgSerialNum) && bitmap!=null){
			mPic.setImageBitmap(bitmap);
			mTempPic.setImageBitmap(bitmap);
		}
		
	}

	@Override
	public void setHeaderImage(long uid, String role, String authDocotor, Bitmap bitmap) {
		if(mMsgObj!=null && mMsgObj.senderUid==uid && bitmap!=null){
			
		}
	}

}
