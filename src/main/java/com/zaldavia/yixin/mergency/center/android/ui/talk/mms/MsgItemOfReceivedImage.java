/*
 * Binds a received-image message to a row, showing a thumbnail and opening the full picture on a
 * tap. setItemContent stores the message and loads the thumbnail, either from ImageAsyncLoader's
 * cache or, when there is no local thumbnail path, by asking TalkManager to download it. It then
 * sets the badge and the download mask from the message status. Taps before the original image is
 * downloaded request it after checking external storage; taps after the download start
 * TalkPicViewActivity with the talk id and serial number. Bitmaps and progress that arrive later
 * are matched to this row by message serial number.
 */
package com.zaldavia.yixin.mergency.center.android.ui.talk.mms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.zaldavia.yixin.mergency.center.android.utility.SDCardUtil;

import java.io.File;

/**
 * 收到的图片条目
 */
public class MsgItemOfReceivedImage implements MsgItem {
	/* 公共 */
	private static final String TAG = MsgItemOfReceivedImage.class.getSimpleName();

	/* UI */
	private Context mContext;
	private View mRootView;
	private View mContentBackground; // 图片内容背景
	private ImageView mNewMsgSign;
	private ImageView mPic; // 图片
	/**
	 * Receives every non-null bitmap that mPic receives; a null bitmap in setImageContent resets
	 * only mPic, so this view keeps its previous image.
	 */
	private ImageView mTempPic; // 图片（用于保存原图引用）
	private View mDownloadLayout; // 下载过程的半透遮罩
	private TextView mDownloadProgress; // 下载百分比
	/**
	 * Passed to the image cache lookup in loadImg.
	 */
	private Handler mUiHandler;

	/* 数据 */
	private BaseTalkMsg mMsgObj;
	private boolean mHasClick = false; // 是否已经点击了（防止重复点击）

	public MsgItemOfReceivedImage(Context context, Handler uiHandler, View rootView) {
		mContext = context;
		mUiHandler = uiHandler;
		mRootView = rootView;
		mContentBackground = rootView.findViewById(R.id.layout_mms_content);
		mNewMsgSign = (ImageView) rootView.findViewById(R.id.newmsgtip);
		mPic = (ImageView) rootView.findViewById(R.id.img_smallPic);
		mTempPic = (ImageView) rootView.findViewById(R.id.img_mmsPic_temp);
		mDownloadLayout = rootView
				.findViewById(R.id.layout_mms_content_load);
		mDownloadProgress = (TextView) rootView.findViewById(R.id.txt_load_percent);
		mPic.setImageResource(R.mipmap.ic_mms_msg_list_pic_default);
		mTempPic.setImageResource(R.mipmap.ic_mms_msg_list_pic_default);
		mDownloadLayout.setBackgroundResource(R.drawable.bg_mms_mask_receive);
		mContentBackground.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// The cast requires the context to be a MsgListActivity.
				MsgListActivity activity = (MsgListActivity) mContext;
				activity.showContextMenu(mMsgObj);
				return true;
			}
		});
		mContentBackground.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the file row, a tap does not hide the new-message mark here; the mark is
				// only shown again when a storage check fails.
				switch (mMsgObj.status) {
				case 8:
				case 9:
				case 10:
				case 11:
				case 13: // 原图未下载
					if (SDCardUtil.getExternalStorageCard()) {
						// 判断sd卡空间是否足够
						if (SDCardUtil.diskSpaceAvailable()) {
							mDownloadLayout.setVisibility(View.VISIBLE);
							// 请求下载
							TalkManager.getInstance()
									.retrieveAttachment(mMsgObj);
						} else {
							OtherUtilities
									.showToastText(mContext
											.getString(R.string.sdcard_is_unvalid));
							mNewMsgSign.setVisibility(View.VISIBLE);
						}
					} else {
						OtherUtilities
								.showToastText(mContext
										.getString(R.string.sdcard_is_unvalid));
						mNewMsgSign.setVisibility(View.VISIBLE);
					}
					break;
				case 14:
				case 15: // 图片文件已下载
					if (!mHasClick) { // 防止重复点击
						mHasClick = true;
						showFullSizeImage();
					}
					break;
				case 12: // 图片文件正在下载
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 显示缩略图
	 */
	private void showThumbnail() {
		// With no thumbnail path, a placeholder is shown and the thumbnail download is requested.
		// With a path, decodeFile only tests that the file decodes: that bitmap is recycled at
		// once, and the displayed image comes from loadImg. If decoding returns null, the views
		// keep whatever they showed before.
		if (TextUtils.isEmpty(mMsgObj.thumbnailPath)) {
			mPic.setImageResource(R.mipmap.ic_mms_msg_list_pic_default);
			// 下载缩略图文件
			TalkManager.getInstance().retrieveThumbImg(mMsgObj);
		} else {
			Bitmap bmp = BitmapFactory.decodeFile(mMsgObj.thumbnailPath);
			if (bmp != null) {
				bmp.recycle();
				// 加载缩略图
				loadImg();
			}
		}
	}
	
	/**
	 * Builds a cache request keyed by the thumbnail path, with the message serial number as
	 * requester; that is the same serial number setImageContent compares against.
	 */
	private void loadImg() {
		ImageRequest req = new ImageRequest();
		req.type = 103;
		req.requester = mMsgObj.msgSerialNum;
		req.key = mMsgObj.thumbnailPath;
		Bitmap bmp = ImageAsyncLoader.getImageFromCache(mUiHandler, req);
		// A cache miss shows the placeholder; the loaded bitmap is expected to come back through
		// the ui handler.
		if (bmp != null) {
			mPic.setImageBitmap(bmp);
			mTempPic.setImageBitmap(bmp);
		} else {
			mPic.setImageResource(R.mipmap.ic_mms_msg_list_pic_default);
			mTempPic.setImageResource(R.mipmap.ic_mms_msg_list_pic_default);
		}
	}

	/**
	 * 显示原图
	 */
	private void showFullSizeImage() {
		// An empty path clears the guard without a toast; every branch clears mHasClick, so the
		// guard only blocks taps made during a single call.
		if (TextUtils.isEmpty(mMsgObj.filePath)) {
			mHasClick = false;
		} else if (!new File(mMsgObj.filePath).exists()) {
			OtherUtilities.showToastText(mContext.getString(R.string.resource_not_found));
			mHasClick = false;
		} else {
			Intent i = new Intent();
			Bundle b = new Bundle();
			// The extras carry only the talk id and the serial number under these keys, not the
			// file path.
			b.putString("talk_id", mMsgObj.talkId);
			b.putString("msgSerialNum", mMsgObj.msgSerialNum);
			i.putExtras(b);
			MsgListActivity.remberViewMsgInTalkId = mMsgObj.talkId;
			i.setClass(mContext, TalkPicViewActivity.class);
			mContext.startActivity(i);
			mHasClick = false;
		}
	}

	@Override
	public View getItemView() {
		return mRootView;
	}

	@Override
	public void setItemContent(BaseTalkMsg msgObj, boolean isGroup) {
		this.mHasClick = false;
		this.mMsgObj = msgObj;
		mContentBackground.setBackgroundResource(R.drawable.bg_mms_receive);
		
		// Runs on every bind, so while thumbnailPath is empty, each rebind of the row requests the
		// thumbnail again.
		showThumbnail();
		
		mNewMsgSign.setVisibility(View.GONE);
		mDownloadLayout.setVisibility(View.GONE);
		// Statuses 8 to 11 and 13 show the badge, 14 and 15 show neither badge nor mask, and 12
		// shows the mask with the stored percent.
		switch (mMsgObj.status) {
		case 8:
		case 9:
		case 10:
		case 11:
		case 13: // 原图未下载
			mMsgObj.process = 0;
			mNewMsgSign.setVisibility(View.VISIBLE);
			break;
		case 14:
		case 15: // 文件已下载完成
			mMsgObj.process = 0;
			break;
		case 12: // 正在下载文件
			mDownloadLayout.setVisibility(View.VISIBLE);
			mDownloadProgress.setText(mMsgObj.process + "%");
			break;
		default:
			break;
		}
	}

	@Override
	public void setImageContent(String msgSerialNum, Bitmap bmp) {
		// Each guard drops a bitmap meant for another message, which matters when this row has
		// been rebound before a load finishes.
		if (mMsgObj == null) {
			return;
		}
		if (mMsgObj.msgSerialNum == null) {
			return;
		}
		if (!mMsgObj.msgSerialNum.equals(msgSerialNum)) {
			return;
		}
		if (bmp == null) {
			mPic.setImageResource(R.mipmap.ic_mms_msg_list_pic_default);
		} else {
			mPic.setImageBitmap(bmp);
			mTempPic.setImageBitmap(bmp);
		}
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
		// Only the row whose bound message has this serial number redraws; the value shown is read
		// from mMsgObj.process.
		if (mMsgObj != null && mMsgObj.msgSerialNum != null
				&& mMsgObj.msgSerialNum.equals(msgSerialNum)) {
			mDownloadProgress.setText(mMsgObj.process + "%");
		}
	}
}
