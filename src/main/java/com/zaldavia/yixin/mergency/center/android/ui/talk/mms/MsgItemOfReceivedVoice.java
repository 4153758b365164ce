/*
 * Binds a received voice message to a list row and drives its download and playback display. The
 * constructor finds the row's views and wires clicks. A click on status 8 or 13 asks TalkManager
 * for the attachment when external storage is usable, and a click on status 14 or 15 toggles
 * playback through playOrCloseAudioFile. setItemContent must run before any click, because every
 * handler reads mMsgObj. Playback is tracked by polling the shared AudioUtil instance every 200 ms
 * and comparing its playing serial number with this message's. mIsPlaying, mPlayElapsedtime, the
 * play icon and the progress bar are reset whenever playback ends or another message takes the
 * player.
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
import com.zaldavia.yixin.mergency.center.android.utility.SDCardUtil;

import java.io.File;

/**
 * 接收音频消息展示层
 */
public class MsgItemOfReceivedVoice implements MsgItem {
	public static final String TAG = MsgItemOfReceivedVoice.class.getSimpleName();

	// 窗口对象
	private Context mContext;

	// 讨论组消息对象
	private BaseTalkMsg mMsgObj;

	// 音频工具类
	private AudioUtil mAudioUtil;

	//声音的播放过程的时间变量
	private int mPlayElapsedtime;
	
	// 根布局
	private View mRootView;

	// 有未读消息标识
	private ImageView mNewMsgSign;

	// 音频图标
	private ImageView mAudioIcon;

	// 音频图标默认图片
	private Drawable mAudioIconDrawable;

	// 音频播放时长
	private TextView mAudioLengthTV;

	// 下载块
	private View mDownloadLayout;

	// 下载百分比
	private TextView mDownloadProgress;

	// 播放图标
	private ImageView mPlayStatusImg;

	private Drawable mStopDrawable;
	
	private Drawable mPlayDrawable;
	// 音频播放进度
	private ProgressLayout mProgressPlay;

	//判断是否正在播放的标记
	private boolean mIsPlaying = false;

	/**
	 * Created with no arguments, so it posts to the looper of the thread that constructs this
	 * item, and every progress poll runs there.
	 */
	private Handler updatePlayProgres = new Handler();

	/**
	 * Each run checks whether the player is still on this message. If it is, the bar's maximum is
	 * set to the duration and its progress to the position, and the poll reposts itself after 200
	 * ms. For example, with a duration of 5000 and a position of 4800 the bar shows 4800 and
	 * polling continues; once the position reaches 5000, playback is stopped and everything is
	 * reset.
	 */
	private Runnable playProgressRunner = new Runnable() {

		@Override
		public void run() {
			int mDuraction,mPlayElapsedtime2;
			if(mMsgObj.msgSerialNum.equals(mAudioUtil.getPlayingMmsSerialNum())) {
				mDuraction = (int) mAudioUtil.getPlayingVoiceDuration();
				// The position is also cached in the field, so setItemContent and later resets
				// share the same value.
				mPlayElapsedtime2 = mPlayElapsedtime = mAudioUtil.getPlayingVoicePosition();
				mProgressPlay.setMaxProgress(mDuraction);
				if (mPlayElapsedtime2 < mDuraction) {
					mProgressPlay.setProgress(mPlayElapsedtime2);
					updatePlayProgres.postDelayed(playProgressRunner, 200);
				} else {
					// Polling is stopped here because the clip has reached its duration; the field
					// and bar are returned to zero for the next play.
					mAudioUtil.stopMMSOfVoice();
					updatePlayProgres.removeCallbacks(playProgressRunner);
					mProgressPlay.setProgress(0);
					mPlayElapsedtime = 0;
					mIsPlaying = false;
					mPlayStatusImg.setImageDrawable(mPlayDrawable);
				}
			} else {
				// No repost happens in this branch, so polling ends as soon as another message
				// owns the player.
				mPlayStatusImg.setImageDrawable(mPlayDrawable);
				mIsPlaying = false;
				mProgressPlay.setProgress(0);
			}
		}
	};

	/**
	 * The view must contain every id looked up below, and the long-click handler casts the context
	 * to MsgListActivity.
	 */
	public MsgItemOfReceivedVoice(Context context, View view) {
		mContext = context;
		mAudioUtil = AudioUtil.getInstance();
		mRootView = view;
		View contentBackground = view.findViewById(R.id.layout_mms_content);
		mNewMsgSign = (ImageView) view.findViewById(R.id.newmsgtip);
		mProgressPlay = (ProgressLayout) view.findViewById(R.id.progress_layout);
		mAudioIcon = (ImageView) view.findViewById(R.id.img_mmsType);
		// Keeps the layout's original icon so setItemContent can restore it after an earlier bind
		// showed the lost-file image.
		mAudioIconDrawable = mAudioIcon.getDrawable();
		mAudioLengthTV = (TextView) view.findViewById(R.id.txt_voice_length);
		mDownloadLayout = view.findViewById(R.id.layout_mms_content_load);
		mDownloadProgress = (TextView) view.findViewById(R.id.txt_load_percent);
		mPlayStatusImg = (ImageView) view.findViewById(R.id.img_play);
		mStopDrawable = mContext.getResources().getDrawable(R.drawable.ic_mms_list_audio_stop);
		mPlayDrawable = mContext.getResources().getDrawable(R.drawable.ic_mms_list_audio_play);
		mDownloadLayout.setBackgroundResource(R.drawable.bg_mms_mask_receive);

		contentBackground.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				MsgListActivity msgListActivity = (MsgListActivity) mContext;
				msgListActivity.showContextMenu(mMsgObj);
				return true;
			}
		});

		contentBackground.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The unread mark is cleared on any click and is shown again only when the storage
				// check fails.
				mNewMsgSign.setVisibility(View.GONE);
				switch (mMsgObj.status) {
					case 8:
					case 13:
						// The download mask is shown and lastVoiceSerialNum recorded before the
						// attachment request is made.
						if (SDCardUtil.getExternalStorageCard() && SDCardUtil.diskSpaceAvailable()) {
							mDownloadLayout.setVisibility(View.VISIBLE);
							MsgListActivity.lastVoiceSerialNum = mMsgObj.msgSerialNum;
							TalkManager.getInstance().retrieveAttachment(mMsgObj);
						} else {
							OtherUtilities.showToastText(mContext.getString(R.string.sdcard_is_unvalid));
							mNewMsgSign.setVisibility(View.VISIBLE);
						}
						break;
					case 14:
					case 15:
						// The serial number is recorded before playback is toggled.
						MsgListActivity.lastVoiceSerialNum = mMsgObj.msgSerialNum;
						playOrCloseAudioFile(mMsgObj.msgSerialNum);
						break;
				}
			}
		});
	}

	/**
	 *
	 * 播放/关闭音频文件
	 *
	 * @param msgSerialNo
	 *            音频消息流水号
	 */
	private void playOrCloseAudioFile(String msgSerialNo) {
		// 检查是否需要播放音频文件
		if(null != mMsgObj && mMsgObj.msgSerialNum.equals(msgSerialNo) && !TextUtils.isEmpty(mMsgObj.filePath)){
			// Nothing happens, not even an icon change, unless the message is bound, the serial
			// matches, the path is non-empty and the file exists.
			File audioFile = new File(mMsgObj.filePath);
			if(audioFile.exists()) {
				if(mIsPlaying){
					mPlayStatusImg.setImageDrawable(mPlayDrawable);
					// The icon always switches to play, but the player is stopped only when it is
					// actually on this message.
					if(null != mAudioUtil.getPlayingMmsSerialNum() && mAudioUtil.getPlayingMmsSerialNum().equals(mMsgObj.msgSerialNum)){
						mAudioUtil.stopMMSOfVoice();
						updatePlayProgres.removeCallbacks(playProgressRunner);
						mProgressPlay.setProgress(0);
						mPlayElapsedtime = 0;
						mIsPlaying = false;
					}
				}else{
					//匹配图标及状态
					mPlayStatusImg.setImageDrawable(mStopDrawable);
					// Any other message that is playing is stopped through TalkManager by its
					// serial number before this one starts. The runner is posted at once rather
					// than delayed.
					if(!android.text.TextUtils.isEmpty(mAudioUtil.getPlayingMmsSerialNum())){
						TalkManager.getInstance().stopMsgVoice(mAudioUtil.getPlayingMmsSerialNum());
					}
					mAudioUtil.playMMSOfVoice(mMsgObj);
					mIsPlaying = true;
					updatePlayProgres.post(playProgressRunner);
				}

			}
		}
	}

	/**
	 *
	 * 播放消息音频文件 当前播放需要播放的音频,关闭正在播放的音频
	 *
	 * @param msgSerialNumber
	 */
	public void updatePlayStatus(String msgSerialNumber,boolean isPlay) {
		// When the serial matches and isPlay is true, the call goes through the toggle, so a row
		// that is already playing stops. When the serial differs, only this row's display is
		// reset; the player and the pending polls are left alone.
		if(null != mMsgObj && null != mMsgObj.msgSerialNum
			&& mMsgObj.msgSerialNum.equals(msgSerialNumber)) {
			if(isPlay){
				playOrCloseAudioFile(msgSerialNumber);
			}else{
				mPlayStatusImg.setImageDrawable(mPlayDrawable);
				updatePlayProgres.removeCallbacks(playProgressRunner);
				mProgressPlay.setProgress(0);
				mPlayElapsedtime = 0;
				mIsPlaying = false;
			}
		}else{
			mPlayStatusImg.setImageDrawable(mPlayDrawable);
			mProgressPlay.setProgress(0);
			mIsPlaying = false;
		}
	}


	/**
	 *
	 * 获取item视图
	 */
	@Override
	public View getItemView() {
		return mRootView;
	}

	/**
	 *
	 * 设置消息对象信息
	 *
	 * @param msgObj
	 *            消息对象
	 */
	@Override
	public void setItemContent(BaseTalkMsg msgObj, boolean isGroup) {
		// Each bind first hides the unread mark and download mask and restores the icon, so
		// nothing from a previous message stays visible.
		mMsgObj = msgObj;
		mNewMsgSign.setVisibility(View.GONE);
		mDownloadLayout.setVisibility(View.GONE);
		mAudioIcon.setImageDrawable(mAudioIconDrawable);
		switch (mMsgObj.status) {
			case 13:
			case 8:
				// Clears the download percent on the shared message object itself. Status 12
				// instead shows the stored percent.
				msgObj.process = 0;
				mNewMsgSign.setVisibility(View.VISIBLE);
				break;
			case 12:
				mDownloadLayout.setVisibility(View.VISIBLE);
				mDownloadProgress.setText(mMsgObj.process + "%");
				break;
			case 14:
			case 15:
				msgObj.process = 0;
				if (TextUtils.isEmpty(mMsgObj.filePath) || !new File(mMsgObj.filePath).exists()) {
					mAudioIcon.setImageResource(R.mipmap.ic_mms_msg_list_voice_lost); // 音频文件无法找到
				}
				break;
		}
		mDownloadLayout.setBackgroundResource(R.drawable.bg_mms_mask_receive);
		// The duration is printed followed by a quotation character; for example, a duration of 7
		// shows as 7“.
		mAudioLengthTV.setText(String.format("%d“", mMsgObj.duration));
		String playingFile = mAudioUtil.getPlayingMmsSerialNum();
		// If the player is currently on this message, the row shows the stop icon and resumes
		// polling from the player's position.
		if(!TextUtils.isEmpty(playingFile) && playingFile.equals(mMsgObj.msgSerialNum)){
			mPlayStatusImg.setImageDrawable(mStopDrawable);
			mIsPlaying = true;
			mPlayElapsedtime = mAudioUtil.getPlayingVoicePosition();
			updatePlayProgres.post(playProgressRunner);
		}else{
			mPlayStatusImg.setImageDrawable(mPlayDrawable);
			mIsPlaying = false;
			mProgressPlay.setProgress(0);
		}
	}

	@Override
	public void setProgressValue(String msgSerialNum) {
		// The percent is read from mMsgObj.process, so callers must update that field before
		// calling.
		if (mMsgObj != null && mMsgObj.msgSerialNum != null && mMsgObj.msgSerialNum.equals(msgSerialNum)) {
			mDownloadProgress.setText(mMsgObj.process + "%");
		}
	}

	@Override
	public void setImageContent(String msgSerialNum, Bitmap bitmap) {
		// 音频没有图片
	}

	@Override
	public void setHeaderImage(long userID, String header, String position, Bitmap bitmap) {
		if(mMsgObj != null && mMsgObj.senderUid == userID && bitmap != null){
		}
	}

}
