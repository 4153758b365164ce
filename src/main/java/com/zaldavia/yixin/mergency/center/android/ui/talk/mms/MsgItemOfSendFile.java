/*
 * Binds a sent file message to a list row, showing the file name with its size, the path, and a
 * status label or resend button that depends on status codes 1 to 5. A click on status 2, or the
 * resend button, asks TalkManager to resend, but only if the local file still exists. A click on
 * status 3, 4 or 5 opens the file through an ACTION_VIEW intent whose MIME type comes from
 * TalkUtils.getAttachmentMime for the file's extension. mHasClick blocks a second open while one
 * is in progress. setItemContent must run before any click, since every handler reads mMsgObj and
 * mIsGroup.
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
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseTalkMsg;
import com.zaldavia.yixin.mergency.center.android.manager.TalkManager;
import com.zaldavia.yixin.mergency.center.android.ui.widget.ResizeTextView;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;
import com.zaldavia.yixin.mergency.center.android.utility.TalkUtils;

import java.io.File;
import java.util.Locale;

/**
 * 发送文件消息展示层
 */
public class MsgItemOfSendFile implements MsgItem {
	// 窗口对象
	private Context mContext;

	// 讨论组消息对象
	private BaseTalkMsg mMsgObj;

	/**
	 * Saved on each bind and passed to every resend request.
	 */
	private boolean mIsGroup;

	// 根布局
	private View mRootView;

	// 内容框容器
	private View mContentBackground;

	// 创建时间标签
	private TextView mCreateTime;

	// 发送状态标签
	private TextView mSendStatus;

	// 重发按钮
	private View mResendBnt;

	// 文件名称
	private ResizeTextView mFileName;

	// 文件大小
	private ResizeTextView mFileSize;

	// 文件路径
	private ResizeTextView mFilePath;

	//上传块
	private View mUploadLayout;

	/**
	 * Set when an open starts and cleared on every return path of openFile and on each bind, so a
	 * repeated click during an open does nothing.
	 */
	private boolean mHasClick = false;

	public MsgItemOfSendFile(Context context, View view) {
		mContext = context;
		mRootView = view;
		mContentBackground = view.findViewById(R.id.layout_mms_content);
		mCreateTime = (TextView) view.findViewById(R.id.msgtime);
		mSendStatus = (TextView) view.findViewById(R.id.msgstatus);
		mResendBnt = view.findViewById(R.id.btn_resend);
		mFileName = (ResizeTextView) view.findViewById(R.id.txt_fileName);
		mFileSize = (ResizeTextView) view.findViewById(R.id.txt_fileSize);
		mFilePath = (ResizeTextView) view.findViewById(R.id.txt_filePath);
		mUploadLayout = view.findViewById(R.id.layout_mms_content_load);
		mUploadLayout.setBackgroundResource(R.drawable.bg_mms_mask_send);

		mContentBackground.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				MsgListActivity msgListActivity = (MsgListActivity) mContext;
				msgListActivity.showContextMenu(mMsgObj);
				return true;
			}
		});

		mContentBackground.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (mMsgObj.status) {
					case 2:
						// The resend button is hidden before the request; if the file is missing,
						// only a toast is shown.
						if(!TextUtils.isEmpty(mMsgObj.filePath) && new File(mMsgObj.filePath).exists()) {
							mResendBnt.setVisibility(View.GONE);
							TalkManager.getInstance().reSendTalkMms(mMsgObj.msgSerialNum, mIsGroup);
						} else {
							OtherUtilities.showToastText(mContext.getString(R.string.resource_not_found));
						}
						break;
					case 3:
					case 4:
					case 5:
						if(!mHasClick){
							mHasClick = true;
							openFile();
						}
						break;
				}
			}
		});

		mResendBnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Applies the same file check as a click on status 2.
				if(!TextUtils.isEmpty(mMsgObj.filePath) && new File(mMsgObj.filePath).exists()) {
					v.setVisibility(View.GONE);
					TalkManager.getInstance().reSendTalkMms(mMsgObj.msgSerialNum, mIsGroup);
				} else {
					OtherUtilities.showToastText(mContext.getString(R.string.resource_not_found));
				}
			}
		});
	}

	/**
	 * 打开文件
	 */
	private void openFile() {
		File f = new File(mMsgObj.filePath);
		if (!f.exists()) {
			OtherUtilities.showToastText(mContext.getString(R.string.resource_not_found));
			mHasClick = false;
			return;
		}
		f = new File(f.getAbsolutePath());
		String fileName = f.getName();
		// The extension keeps its dot and is lowercased, so "report.PDF" gives index 6 and the
		// type ".pdf". A name with no dot (-1) or a leading dot only (0) gets no type and falls to
		// the toast that shows the path.
		int index = fileName.lastIndexOf(".");
		String type = null;
		if (index > 0) {
			int len = fileName.length();
			type = fileName.substring(index, len).toLowerCase(Locale.getDefault());
		}
		if (TextUtils.isEmpty(type)) {
			OtherUtilities.showToastText(mContext.getString(R.string.mms_file_save_to, f.getAbsolutePath()));
			mHasClick = false;
			return;
		}
		// An extension with no known MIME type also shows only the saved path.
		String realType = TalkUtils.getAttachmentMime(type);
		if (TextUtils.isEmpty(realType)) {
			OtherUtilities.showToastText(mContext.getString(R.string.mms_file_save_to, f.getAbsolutePath())); 
			mHasClick = false;
			return;
		}
		try{
			// The talk id is recorded before the viewer is launched.
			MsgListActivity.remberViewMsgInTalkId = mMsgObj.talkId;
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(f), realType);
			mContext.startActivity(intent);
		}catch(Exception e){
			OtherUtilities.showToastText(mContext.getString(R.string.device_notsupport_ope)); 
		}
		mHasClick = false;
	}

	/* item视图 */
	@Override
	public View getItemView() {
		return mRootView;
	}

	/**
	 * 设置消息对象信息
	 *
	 * @param msgObj
	 *            消息对象
	 */
	@Override
	public void setItemContent(BaseTalkMsg msgObj, boolean isGroup) {
		mHasClick = false;
		mMsgObj = msgObj;
		mIsGroup = isGroup;
		//显示文件名称，大小
		String sizeStr = TalkUtils.formatFileSize(mMsgObj.fileSize);
		// 14 is scaled by the screen density into pixels; for example, a density of 2.0 gives 28.
		int fontPxSize = Math.round(14 * mContext.getResources().getDisplayMetrics().density);
		// Builds the name followed by the size inside a grey font tag, which Html.fromHtml turns
		// into styled text.
		String nameStr = String.format(Locale.getDefault(), "%s <font size='%dpx' color='#787878'>%s</font>", mMsgObj.fileName, fontPxSize, sizeStr);
		Spanned span = Html.fromHtml(nameStr);
		mFileName.setText(span);
		mFileSize.setText(sizeStr);
		mFilePath.setText(mMsgObj.filePath);
		// Default background, visibility and colour are reset on every bind; the status switch
		// below then overrides them.
		mContentBackground.setBackgroundResource(R.drawable.bg_mms_send);
		mCreateTime.setVisibility(View.VISIBLE);
		mSendStatus.setTextColor(mContext.getResources().getColor(R.color.mms_sent));
		mSendStatus.setVisibility(View.GONE);
		mResendBnt.setVisibility(View.GONE);
		mUploadLayout.setVisibility(View.GONE);
		// A status outside 1 to 5 keeps the defaults set above.
		switch (msgObj.status) {		
				case 1:
					mSendStatus.setText(R.string.mms_status_send_sending);
					break;
				case 2:
					// Status 2 swaps in the failed background, hides the time and shows the resend
					// button.
					mContentBackground.setBackgroundResource(R.drawable.bg_mms_send_failed);
					mCreateTime.setVisibility(View.GONE);
					mResendBnt.setVisibility(View.VISIBLE);
					break;
				case 3:
					mSendStatus.setText(R.string.mms_status_send_sended);
					break;
				case 4:
					mSendStatus.setText(R.string.mms_status_send_arrived);
					break;
				case 5:
					mSendStatus.setText(R.string.mms_status_send_readed);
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
	public void setHeaderImage(long userID, String header, String position, Bitmap bitmap) {
		if(mMsgObj != null && mMsgObj.senderUid == userID && bitmap != null){
		}
	}

}
