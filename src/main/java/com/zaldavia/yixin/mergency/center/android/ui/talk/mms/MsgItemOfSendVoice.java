/*
 * Binds a sent voice message to a list row and controls its playback through the shared AudioUtil
 * instance, which tracks the serial number of the message now playing. A tap on a sent, delivered
 * or read message toggles play or stop. Starting first asks TalkManager to stop whatever other
 * message is playing, then posts playProgressRunner, which polls the playback position every 200
 * ms to drive the progress bar. The runner resets the row when playback ends or AudioUtil moves to
 * another message. updatePlayStatus lets outside code start or reset this row, and setItemContent
 * resumes the playing display when AudioUtil is still playing this message.
 */
package com.zaldavia.yixin.mergency.center.android.ui.talk.mms;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseTalkMsg;
import com.zaldavia.yixin.mergency.center.android.manager.TalkManager;
import com.zaldavia.yixin.mergency.center.android.ui.widget.ProgressLayout;
import com.zaldavia.yixin.mergency.center.android.utility.AudioUtil;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.io.File;

public class MsgItemOfSendVoice implements MsgItem {
	
	/**类名**/
	public static final String TAG = MsgItemOfSendVoice.class.getSimpleName();
	
	/**成员变量**/
	private Context mContext;
	private View mRootView;
	private TextView mCreateTime,mSendStatus;
	private View mUploadLayout,mResendBnt;
	private BaseTalkMsg mMsgObj;
	private ProgressLayout mProgressPlay;
    private ImageView mAudioIcon;
    private TextView mAudioLengthTV;
    private ImageView mPlayStatusImg;
    
    /**
     * Passed to reSendTalkMms so a resend goes to a group or a single talk.
     */
    private boolean mIsGroup;
	/**标记是否在播放,可有可无**/
	private boolean mIsPlaying = false;
	
	/**语音数据管理类**/
	private AudioUtil mAudioUtil;
	
	/**记录播放消耗时间**/
	private int mPlayElapsedtime;
	
	/**
	 * A Handler made with no arguments is bound to the looper of the constructing thread; the
	 * runner updates views, so that thread must be the UI thread.
	 */
	private Handler updatePlayProgres = new Handler();
	private Runnable playProgressRunner = new Runnable() {
		
		@Override
		public void run() {
			//判断正在播放文件是否是当前文件
			if(mMsgObj.msgSerialNum.equals(mAudioUtil.getPlayingMmsSerialNum())){
				  // The duration is re-read on each tick and set as the bar maximum, so the
				  // position and the maximum always come from the same playing file.
				  int mDuraction = (int) mAudioUtil.getPlayingVoiceDuration();
		    	  mPlayElapsedtime = mAudioUtil.getPlayingVoicePosition();
		    	  mProgressPlay.setMaxProgress(mDuraction);
		          // For example, with a duration of 5000 and a position of 1200, the bar shows
		          // 1200 and the runner reschedules itself after 200 ms; once the position reaches
		          // 5000, playback is stopped and the row returns to the play icon with the bar at
		          // zero.
		          if (mPlayElapsedtime < mDuraction) {
		        	  mProgressPlay.setProgress(mPlayElapsedtime);
		        	  updatePlayProgres.postDelayed(playProgressRunner, 200);
		          } else {
		        	  mAudioUtil.stopMMSOfVoice();
		        	  updatePlayProgres.removeCallbacks(playProgressRunner);
		        	  mProgressPlay.setProgress(0);
		              mPlayElapsedtime = 0;
		              mIsPlaying = false;
		              mPlayStatusImg.setImageDrawable(mPlayDrawable);
		          }
			}else{
				// AudioUtil is playing another message or nothing, so the row goes back to idle
				// and the runner is not reposted, which ends the polling loop.
				mPlayStatusImg.setImageDrawable(mPlayDrawable);
				mIsPlaying = false;
				mProgressPlay.setProgress(0);
			}

		}
	};
    
    private Drawable mStopDrawable,mPlayDrawable,mVoiceIconDrawable;
    
	public MsgItemOfSendVoice(Context c,View rootView) {
		mContext = c;
		mAudioUtil = AudioUtil.getInstance();
		this.mRootView = rootView;
		View contentLayout =  rootView.findViewById(R.id.layout_mms_content);
		mCreateTime = (TextView) rootView.findViewById(R.id.msgtime);
		mSendStatus = (TextView) rootView.findViewById(R.id.msgstatus);
		mResendBnt = rootView.findViewById(R.id.btn_resend);
		mProgressPlay = (ProgressLayout) rootView.findViewById(R.id.progress_layout);
		mAudioIcon = (ImageView) rootView.findViewById(R.id.img_mmsType);
		// The layout's own voice icon is kept so a rebound row can restore it after showing the
		// lost-file icon for another message.
		mVoiceIconDrawable = mAudioIcon.getDrawable();
		mAudioLengthTV = (TextView) rootView.findViewById(R.id.txt_voice_length);
		mUploadLayout = rootView.findViewById(R.id.layout_mms_content_load);
		mPlayStatusImg = (ImageView) rootView.findViewById(R.id.img_play);
		
		mStopDrawable = mContext.getResources().getDrawable(R.drawable.ic_mms_list_audio_stop);
		mPlayDrawable = mContext.getResources().getDrawable(R.drawable.ic_mms_list_audio_play);
		
		mUploadLayout.setBackgroundResource(R.drawable.bg_mms_mask_send);
		
		// The cast to MsgListActivity means this row must be built with that activity as context,
		// or a long press throws ClassCastException.
		contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				((MsgListActivity)mContext).showContextMenu(mMsgObj);
				return true;
			}
		});
		
		contentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A failed message (2) is resent only if its file still exists, while states 3 to
				// 5 toggle playback; sending (1) and other states ignore the tap.
				switch (mMsgObj.status) {
				case 2:{ // 发送失败
					if(TextUtils.isEmpty(mMsgObj.filePath)|| !(new File(mMsgObj.filePath).exists())){
						OtherUtilities.showToastText(mContext.getString(R.string.resource_not_found));
						return;
					}
					mResendBnt.setVisibility(View.GONE);
					TalkManager.getInstance().reSendTalkMms(mMsgObj.msgSerialNum,mIsGroup);
					break;
				}
				case 3: // 已发送
				case 4: // 已送达
				case 5:{ // 已读
					// The tapped serial number is recorded on MsgListActivity before playback is
					// toggled.
					MsgListActivity.lastVoiceSerialNum = mMsgObj.msgSerialNum;
					playOrCloseAudioFile(mMsgObj.msgSerialNum);
					
					break;
				}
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
	
    private void playOrCloseAudioFile(String msgSerialNum) {
    	// The call does nothing when no message is bound, when the serial number belongs to a
    	// different message, or when the audio file is gone.
    	if(mMsgObj==null||(!mMsgObj.msgSerialNum.equals(msgSerialNum)) || !(new File(mMsgObj.filePath)).exists()){
    		return;
    	}
    	if(mIsPlaying){
    		mPlayStatusImg.setImageDrawable(mPlayDrawable);
    		// Audio is stopped only when AudioUtil confirms it is playing this row's message;
    		// otherwise only the icon goes back to play.
    		if(mAudioUtil.getPlayingMmsSerialNum()!=null && mAudioUtil.getPlayingMmsSerialNum().equals(mMsgObj.msgSerialNum)){
    			mAudioUtil.stopMMSOfVoice();
    			updatePlayProgres.removeCallbacks(playProgressRunner);
    			mProgressPlay.setProgress(0);
    			mPlayElapsedtime = 0;
    			mIsPlaying = false;
    		}
    	}else{
    		mPlayStatusImg.setImageDrawable(mStopDrawable);
    		//通知列表其他等待停止
    		if(!(TextUtils.isEmpty(mAudioUtil.getPlayingMmsSerialNum()))){
    			TalkManager.getInstance().stopMsgVoice(mAudioUtil.getPlayingMmsSerialNum());
    		}
    		mAudioUtil.playMMSOfVoice(mMsgObj);
    		mIsPlaying =true;
    		// post runs the runner on the next loop pass, so the bar starts updating right after
    		// playback begins.
    		updatePlayProgres.post(playProgressRunner);
    	}
    	
    }
    
    /**
     * 由外部或其他项触发
     * @param msgSerialNum
     * @param play
     */
    public void updatePlayStatus(String msgSerialNum,boolean play){
    	// A serial number that does not match this row resets it to idle without touching
    	// AudioUtil, so only the matching row reacts.
    	if(mMsgObj==null||mMsgObj.msgSerialNum==null|| !(mMsgObj.msgSerialNum.equals(msgSerialNum))){
    		mPlayStatusImg.setImageDrawable(mPlayDrawable);
    		mProgressPlay.setProgress(0);
    		mIsPlaying = false;
    		return;
    	}
    	// A play request goes through the toggle, so if this row is already playing it stops
    	// instead.
    	if(play){
    		playOrCloseAudioFile(msgSerialNum);
    	}else{
    		// A stop request resets the icon, the polling and the bar, but does not call AudioUtil
    		// to stop the audio.
    		mPlayStatusImg.setImageDrawable(mPlayDrawable);
    		updatePlayProgres.removeCallbacks(playProgressRunner);
        	mProgressPlay.setProgress(0);
            mPlayElapsedtime = 0;
            mIsPlaying = false;
    	}
    }

	@Override
	public View getItemView() {
		return mRootView;
	}

	@Override
	public void setItemContent(BaseTalkMsg msgObj,boolean isGroup) {
		mMsgObj = msgObj;
		mIsGroup = isGroup;
		// The lost-file icon is shown when the path is empty or the file is missing; otherwise the
		// saved voice icon is restored.
		if(TextUtils.isEmpty(mMsgObj.filePath) || !(new File(mMsgObj.filePath).exists())){
			mAudioIcon.setImageResource(R.mipmap.ic_mms_msg_list_voice_lost);
		}else{
			mAudioIcon.setImageDrawable(mVoiceIconDrawable);
		}
		// The duration is followed by a quotation-mark character, so a duration of 7 shows as 7
		// and that mark.
		mAudioLengthTV.setText(String.format("%d\u201c", mMsgObj.duration));
		String playingFile = mAudioUtil.getPlayingMmsSerialNum();
        // If AudioUtil is still playing this message when the row is rebound, the stop icon is
        // shown and polling restarts so the bar picks up from the current position.
        if (!TextUtils.isEmpty(playingFile) && playingFile.equals(mMsgObj.msgSerialNum)) {
        	mPlayStatusImg.setImageDrawable(mStopDrawable);
        	mIsPlaying = true;
        	mPlayElapsedtime = mAudioUtil.getPlayingVoicePosition();
        	updatePlayProgres.post(playProgressRunner);
        }else{
        	mPlayStatusImg.setImageDrawable(mPlayDrawable);
        	mIsPlaying = false;
        	mProgressPlay.setProgress(0);
        }
        mUploadLayout.setVisibility(View.GONE);
        mCreateTime.setVisibility(View.VISIBLE);
		mSendStatus.setTextColor(mContext.getResources().getColor(R.color.mms_sent));
		mSendStatus.setVisibility(View.GONE);
		mResendBnt.setVisibility(View.GONE);
		// The normal bubble and progress style is set first because only the failed case below
		// replaces it with the failed style.
		mProgressPlay.setProgressStyle(R.drawable.bg_progress_send_first, 
				R.drawable.bg_progress_send_middle, 
				R.drawable.bg_progress_send_last,
				R.drawable.bg_mms_send);
		switch (msgObj.status) {
		case 1: // 发送中
			mSendStatus.setText(R.string.mms_status_send_sending);
			break;
		case 2: // 发送失败
			mCreateTime.setVisibility(View.GONE);
			mResendBnt.setVisibility(View.VISIBLE);
			mProgressPlay.setProgressStyle(R.drawable.bg_progress_send_failed_first, 
					R.drawable.bg_progress_send_failed_middle, 
					R.drawable.bg_progress_send_failed_last,
					R.drawable.bg_mms_send_failed);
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
		
	}

	@Override
	public void setHeaderImage(long uid, String role, String authDocotor, Bitmap bitmap) {
		if(mMsgObj!=null && mMsgObj.senderUid==uid && bitmap!=null){
			
		}
	}

}
