/*
 * Binds a received-file chat message to a row view and reacts to taps on that row. The constructor
 * looks up the child views once and installs click and long-press listeners. Those listeners read
 * whatever message setItemContent last stored in mMsgObj, so setItemContent must run before the
 * row is touched. A tap either asks TalkManager to fetch the attachment after checking external
 * storage, or, once the file is downloaded, hands the local file to another app through an
 * ACTION_VIEW intent. Download progress reaches the row through setProgressValue, which redraws
 * the percent text only when the serial number matches the bound message.
 */
package com.zaldavia.yixin.mergency.center.android.ui.talk.mms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseTalkMsg;
import com.zaldavia.yixin.mergency.center.android.manager.TalkManager;
import com.zaldavia.yixin.mergency.center.android.ui.widget.ResizeTextView;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;
import com.zaldavia.yixin.mergency.center.android.utility.SDCardUtil;
import com.zaldavia.yixin.mergency.center.android.utility.TalkUtils;

import java.io.File;
import java.util.Locale;

/**
 * 收到的文件条目
 */
public class MsgItemOfReceivedFile implements MsgItem {
	/*UI*/
	private Context mContext;
	private View mRootView;
	private View mContentBackground; // 文件内容背景
	private ImageView mNewMsgSign;
	private ResizeTextView mFileName; // 文件名
	private ResizeTextView mFileSize; // 文件大小
	private ResizeTextView mFilePath; // 文件路径
	private View mDownloadLayout; // 接收文件时的半透遮罩
	private TextView mDownloadProgress; // 接收文件时的百分比
	/*数据*/
	private BaseTalkMsg mMsgObj;
	/**
	 * Set just before openFile runs and cleared on every exit path of openFile; setItemContent
	 * also clears it when the row is rebound to another message.
	 */
	private boolean mHasClick = false; // 是否已经点击了（防止重复点击）

	/**
	 * 构造函数
	 * 
	 * @param context 上下文对象
	 * @param rootView MsgItem根view
	 */
	public MsgItemOfReceivedFile(Context context, View rootView) {
		mContext = context;
		mRootView = rootView;
		mContentBackground = rootView.findViewById(R.id.layout_mms_content);
		// 控件初始化
		mNewMsgSign = (ImageView) rootView.findViewById(R.id.newmsgtip);
		mFileName = (ResizeTextView) rootView.findViewById(R.id.txt_fileName);
		mFileSize = (ResizeTextView) rootView.findViewById(R.id.txt_fileSize);
		mFilePath = (ResizeTextView) rootView.findViewById(R.id.txt_filePath);
		mDownloadLayout = rootView
				.findViewById(R.id.layout_mms_content_load);
		mDownloadProgress = (TextView) rootView.findViewById(R.id.txt_load_percent);
		// The same mask background is applied again at the end of setItemContent.
		mDownloadLayout.setBackgroundResource(R.drawable.bg_mms_mask_receive);
		mContentBackground.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// The cast requires the context given to the constructor to be a MsgListActivity;
				// any other context throws ClassCastException on a long press.
				MsgListActivity activity = (MsgListActivity) mContext;
				activity.showContextMenu(mMsgObj);
				// Returning true consumes the long press, so the click handler does not also run
				// after the context menu call.
				return true;
			}
		});
		mContentBackground.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The new-message mark is hidden first; both storage-failure branches show it
				// again, so the row still invites another try.
				mNewMsgSign.setVisibility(View.GONE);
				switch (mMsgObj.status) {
				case 8:
				case 13: // 未下载或下载失败
					if (SDCardUtil.getExternalStorageCard()) {
						// 判断sd卡空间是否足够
						if (SDCardUtil.diskSpaceAvailable()) {
							// The mask is shown at once, before any progress arrives, so the row
							// looks busy as soon as the download is requested.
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
						OtherUtilities.showToastText(mContext
								.getString(R.string.sdcard_is_unvalid));
						mNewMsgSign.setVisibility(View.VISIBLE);
					}
					break;
				case 14:
				case 15: // 已下载
					if (!mHasClick) { // 防止重复点击
						mHasClick = true;
						openFile();
					}
					break;
				// Taps while downloading, and taps on any status not listed, do nothing.
				case 12: // 下载中
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Checks that the file exists, takes its lowercase extension, maps that to a MIME type and
	 * starts a viewer; every return path clears mHasClick so the next tap can try again.
	 */
	private void openFile() {
		File f = new File(mMsgObj.filePath);
		if (!f.exists()) {
			OtherUtilities.showToastText(mContext.getString(R.string.resource_not_found));
			mHasClick = false;
			return;
		}

		File file = new File(f.getAbsolutePath());
		String fileName = file.getName();
		String extension = null;
		// For example, "report.PDF" gives p = 6 and extension ".pdf", with the dot included; a
		// name with no dot, or with its only dot first as in ".profile", leaves the extension
		// null.
		int p = fileName.lastIndexOf(".");
		if (p > 0) {
			extension = fileName.substring(p, fileName.length()).toLowerCase(
					Locale.getDefault());
		}
		// With no extension, or an extension TalkUtils cannot map to a MIME type, the file cannot
		// be opened, so the toast shows where the file was saved instead.
		if (TextUtils.isEmpty(extension)) {
			OtherUtilities.showToastText(mContext.getString(R.string.mms_file_save_to, f.getAbsolutePath()));
			mHasClick = false;
			return;
		}
		String mime = TalkUtils.getAttachmentMime(extension);
		if (TextUtils.isEmpty(mime)) {
			OtherUtilities.showToastText(mContext.getString(R.string.mms_file_save_to, f.getAbsolutePath()));
			mHasClick = false;
			return;
		}
		// Any exception from startActivity, such as ActivityNotFoundException when no app handles
		// the type, becomes a toast rather than a crash.
		try {
			MsgListActivity.remberViewMsgInTalkId = mMsgObj.talkId;
			Intent i = new Intent();
			i.setAction(android.content.Intent.ACTION_VIEW);
			i.setDataAndType(Uri.fromFile(file), mime);
			mContext.startActivity(i);
		} catch (Exception e) {
			OtherUtilities.showToastText(mContext.getString(R.string.device_notsupport_ope));
		}
		mHasClick = false;
	}

	@Override
	public View getItemView() {
		return mRootView;
	}

	@Override
	public void setItemContent(BaseTalkMsg msgObj, boolean isGroup) {
		this.mHasClick = false;
		this.mMsgObj = msgObj;
		String fileSize = TalkUtils.formatFileSize(mMsgObj.fileSize);
		// The size is scaled by screen density: a density of 2.0 gives round(28.0) = 28, so the
		// formatted size is wrapped in a font tag with size='28px' after the file name.
		int size = Math
				.round(14 * mContext.getResources().getDisplayMetrics().density);
		String fileName = String.format(Locale.getDefault(), "%s <font size='%dpx' color='#787878'>%s</font>", mMsgObj.fileName, size, fileSize);
		Spanned html = Html.fromHtml(fileName);
		mFileName.setText(html);
		mFileSize.setText(fileSize);
		mFilePath.setText(mMsgObj.filePath);
		mContentBackground.setBackgroundResource(R.drawable.bg_mms_receive);
		mNewMsgSign.setVisibility(View.GONE);
		mDownloadLayout.setVisibility(View.GONE);
		// Uses the same status groups as the click handler; for the idle groups the message's
		// process value is reset to 0, and only the downloading status shows the mask with the
		// stored percent.
		switch (mMsgObj.status) {
		case 8:
		case 13: // 未下载或下载失败
			mMsgObj.process = 0;
			mNewMsgSign.setVisibility(View.VISIBLE);
			break;
		case 14:
		case 15: // 已下载
			mMsgObj.process = 0;
			break;
		case 12: // 下载中
			mDownloadLayout.setVisibility(View.VISIBLE);
			mDownloadProgress.setText(mMsgObj.process + "%");
			break;
		default:
			break;
		}
		mDownloadLayout.setBackgroundResource(R.drawable.bg_mms_mask_receive);
	}

	@Override
	public void setImageContent(String msgSerialNum, Bitmap bmp) {
		
	}

	@Override
	public void setHeaderImage(long uid, String role, String authDocotor,
			Bitmap bmp) {
		if (mMsgObj == null) {
			return;
		}
		if (mMsgObj.senderUid != uid) {
			return;
		}
		if (bmp != null) {
		}
	}

	/**
	 * The percent shown is whatever mMsgObj.process holds at the time of the call, so the
	 * download's progress must already be written to this same message object.
	 */
	@Override
	public void setProgressValue(String msgSerialNum) {
		if (mMsgObj != null && mMsgObj.msgSerialNum != null
				&& mMsgObj.msgSerialNum.equals(msgSerialNum)) {
			mDownloadProgress.setText(mMsgObj.process + "%");
		}
	}

}
