/*
 * Feeds a chat message list from an IndexedList of BaseTalkMsg. Each message's numeric type is
 * mapped to one of twelve row styles, and the matching layout is inflated and wrapped in a
 * MsgItem, which is kept in the view's tag for reuse. getView also has side effects: it asks the
 * handler to hide the new-message tip, moves some statuses to 15, marks messages read in memory
 * and through TalkManager, and fills in sender name, time and avatar for types below 16. Rows for
 * types below 16 are also kept in an LRU map keyed by serial number, which the refresh methods use
 * to update a visible row in place. releaseResource empties that map and must be the last call.
 */
package com.zaldavia.yixin.mergency.center.android.ui.talk.mms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.BaseTalkMsg;
import com.zaldavia.yixin.mergency.center.android.entity.IndexedList;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.manager.TalkManager;
import com.zaldavia.yixin.mergency.center.android.ui.loadimages.ImageAsyncLoader;
import com.zaldavia.yixin.mergency.center.android.ui.loadimages.ImageRequest;
import com.zaldavia.yixin.mergency.center.android.ui.widget.HeaderPhotoImageView;
import com.zaldavia.yixin.mergency.center.android.ui.widget.ResizeTextView;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import com.zaldavia.yixin.mergency.center.android.manager.message.TalkUiMessage;

public class MsgListAdapter extends BaseAdapter
{
	public static final String TAG = MsgListAdapter.class.getSimpleName();

	// 缓存数据大小
	private static final int CACHE_SIZE = 30;

	/**
	 * The backing list is read both by position (getItem, getView) and by serial number
	 * (refreshImageOfItem, controlAudioPlay).
	 */
	private IndexedList mAllData;

	/**
	 * Maps msgSerialNum to the MsgItem currently showing that message, holding at most CACHE_SIZE
	 * entries and dropping the least recently used first. Only types below 16 are stored, so time
	 * tips and events are never refreshed through it.
	 */
	private LruCache<String, MsgItem> mContentViews;

	private Context mContext;

	/**
	 * Handed to image rows and the image cache lookup, and used to post HIDDEN_TIP_NEWMSG.
	 */
	private Handler mUiHandler;

	private TalkManager mTalkManager;

	/**
	 * Read only when content is set, so a change applies from the next bind or refresh.
	 */
	private boolean mIsGroup;

	// 全部12种item
	private static final int TOTAL_ITEM_STYLE = 12;

	// 发送文本消息
	private static final int ITEM_STYLE_SEND_TEXT = 0;
	// 收到文本消息
	private static final int ITEM_STYLE_RECEIVED_TEXT = 1;

	// 发送图片消息
	private static final int ITEM_STYLE_SEND_IMAGE = 2;
	// 收到图片消息
	private static final int ITEM_STYLE_RECEIVED_IMAGE = 3;

	// 发送音频消息
	private static final int ITEM_STYLE_SEND_AUDIO = 4;
	// 收到音频消息
	private static final int ITEM_STYLE_RECEIVED_AUDIO = 5;

	// 发送附件消息
	private static final int ITEM_STYLE_SEND_ATTACH = 6;
	// 收到附件消息
	private static final int ITEM_STYLE_RECEIVED_ATTACH = 7;
	// 时间提示
	private static final int ITEM_STYLE_TIMETIP = 8;
	// 事件
	private static final int ITEM_STYLE_EVENT = 9;

	// 收到链接查看消息
	private static final int ITEM_STYLE_RECEIVED_LINKTOUCH = 10;

	// 收到SOS消息
	private static final int ITEM_STYLE_RECEIVED_SOS = 11;

	/**
	 * The list is held by reference rather than copied, so changes the caller makes to it show up
	 * on the next getCount or getView.
	 */
	public MsgListAdapter(Context context, IndexedList msgs, Handler uiHandler)
	{
		this.mContext = context;
		this.mAllData = msgs;
		this.mUiHandler = uiHandler;

		this.mTalkManager = TalkManager.getInstance();

		this.mContentViews = new LruCache<String, MsgItem>(CACHE_SIZE);
	}

	public void setGroupType(boolean isGroup)
	{
		this.mIsGroup = isGroup;
	}

	@Override
	public int getCount()
	{
		return this.mAllData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.mAllData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Must cover the style constants 0 to 11, because the list keeps a separate pool of recycled
	 * views for each type index.
	 */
	@Override
	public int getViewTypeCount()
	{
		return TOTAL_ITEM_STYLE;
	}

	/**
	 * Types 0 to 3 map to the sent text, image, audio and attachment styles, and 8 to 11 to their
	 * received counterparts. Type 13 maps to link, 14 to SOS, 16 and 17 both to event, and 18 to
	 * time tip. Any other type, such as 12 or 15, leaves -1.
	 */
	@Override
	public int getItemViewType(int position)
	{
		int viewType = -1;

		BaseTalkMsg msgObj = (BaseTalkMsg) this.mAllData.get(position);

		switch (msgObj.type)
		{
		case 0:
			viewType = ITEM_STYLE_SEND_TEXT;
			break;

		case 1:
			viewType = ITEM_STYLE_SEND_IMAGE;
			break;

		case 2:
			viewType = ITEM_STYLE_SEND_AUDIO;
			break;

		case 3:
			viewType = ITEM_STYLE_SEND_ATTACH;
			break;

		case 8:
			viewType = ITEM_STYLE_RECEIVED_TEXT;
			break;

		case 9:
			viewType = ITEM_STYLE_RECEIVED_IMAGE;
			break;

		case 10:
			viewType = ITEM_STYLE_RECEIVED_AUDIO;
			break;

		case 11:
			viewType = ITEM_STYLE_RECEIVED_ATTACH;
			break;

		case 18:
			viewType = ITEM_STYLE_TIMETIP;
			break;

		case 16:
		case 17:
			viewType = ITEM_STYLE_EVENT;
			break;
		case 13:
			viewType = ITEM_STYLE_RECEIVED_LINKTOUCH;
			break;
		case 14: // sos消息
			viewType = ITEM_STYLE_RECEIVED_SOS;
			break;
		default:
			break;

		}

		return viewType;
	}

	/**
	 * Inflates with a null parent, so the XML root's layout params wait until the list attaches
	 * the view. An unknown style returns null.
	 */
	@SuppressLint("InflateParams")
	private View buildItemView(int viewType)
	{
		View msgView = null;

		switch (viewType)
		{
		case ITEM_STYLE_SEND_TEXT:
			msgView = LayoutInflater.from(this.mContext).inflate(R.layout.msg_list_item_send_text, null);
			break;

		case ITEM_STYLE_SEND_IMAGE:
			msgView = LayoutInflater.from(this.mContext).inflate(R.layout.msg_list_item_send_pic, null);
			break;

		case ITEM_STYLE_SEND_AUDIO:
			msgView = LayoutInflater.from(this.mContext).inflate(R.layout.msg_list_item_send_voice, null);
			break;

		case ITEM_STYLE_SEND_ATTACH:
			msgView = LayoutInflater.from(this.mContext).inflate(R.layout.msg_list_item_send_file, null);
			break;

		case ITEM_STYLE_RECEIVED_TEXT:
			msgView = LayoutInflater.from(this.mContext).inflate(R.layout.msg_list_item_received_text, null);
			break;

		case ITEM_STYLE_RECEIVED_IMAGE:
			msgView = LayoutInflater.from(this.mContext).inflate(R.layout.msg_list_item_received_pic, null);
			break;

		case ITEM_STYLE_RECEIVED_AUDIO:
			msgView = LayoutInflater.from(this.mContext).inflate(R.layout.msg_list_item_received_voice, null);
			break;

		case ITEM_STYLE_RECEIVED_ATTACH:
			msgView = LayoutInflater.from(this.mContext).inflate(R.layout.msg_list_item_received_file, null);
			break;

		case ITEM_STYLE_TIMETIP:
			msgView = LayoutInflater.from(this.mContext).inflate(R.layout.msg_list_item_timetip, null);
			break;

		case ITEM_STYLE_EVENT:
			msgView = LayoutInflater.from(this.mContext).inflate(R.layout.msg_list_item_event, null);
			break;
		case ITEM_STYLE_RECEIVED_LINKTOUCH:
			msgView = LayoutInflater.from(this.mContext).inflate(R.layout.msg_list_item_received_linktouch, null);
			break;
		case ITEM_STYLE_RECEIVED_SOS:
			msgView = LayoutInflater.from(this.mContext).inflate(R.layout.msg_list_item_received_nearby_sos, null);
			break;
		default:
			break;

		}

		return msgView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		BaseTalkMsg msgObj = (BaseTalkMsg) this.mAllData.get(position);
		int viewType = this.getItemViewType(position);

		MsgItem itemObj = null;
		// A fresh view gets its MsgItem built around it and stored as its tag. A recycled view
		// already carries one, because the list only hands back views of the same type.
		if (convertView == null)
		{
			convertView = this.buildItemView(viewType);

			switch (viewType)
			{
			case ITEM_STYLE_SEND_TEXT:
				itemObj = new MsgItemOfSendText(this.mContext, convertView);
				break;

			case ITEM_STYLE_SEND_IMAGE:
				itemObj = new MsgItemOfSendImage(this.mContext, this.mUiHandler, convertView);
				break;

			case ITEM_STYLE_SEND_AUDIO:
				itemObj = new MsgItemOfSendVoice(this.mContext, convertView);
				break;

			case ITEM_STYLE_SEND_ATTACH:
				itemObj = new MsgItemOfSendFile(this.mContext, convertView);
				break;

			// Link and SOS rows reuse the received-text binder, so their layouts must contain the
			// views MsgItemOfReceivedText looks up.
			case ITEM_STYLE_RECEIVED_TEXT:
			case ITEM_STYLE_RECEIVED_LINKTOUCH:
			case ITEM_STYLE_RECEIVED_SOS:
				itemObj = new MsgItemOfReceivedText(this.mContext, convertView);
				break;

			case ITEM_STYLE_RECEIVED_IMAGE:
				itemObj = new MsgItemOfReceivedImage(this.mContext, this.mUiHandler, convertView);
				break;

			case ITEM_STYLE_RECEIVED_AUDIO:
				itemObj = new MsgItemOfReceivedVoice(this.mContext, convertView);
				break;

			case ITEM_STYLE_RECEIVED_ATTACH:
				itemObj = new MsgItemOfReceivedFile(this.mContext, convertView);
				break;

			case ITEM_STYLE_TIMETIP:
				itemObj = new MsgItemOfTimeTip(this.mContext, convertView);
				break;

			case ITEM_STYLE_EVENT:
				itemObj = new MsgItemOfEvent(this.mContext, convertView);
				break;
			}

			convertView.setTag(itemObj);
		}
		else
		{
			switch (viewType)
			{
			case ITEM_STYLE_SEND_TEXT:
				itemObj = (MsgItemOfSendText) convertView.getTag();
				break;

			case ITEM_STYLE_SEND_IMAGE:
				itemObj = (MsgItemOfSendImage) convertView.getTag();
				break;

			case ITEM_STYLE_SEND_AUDIO:
				itemObj = (MsgItemOfSendVoice) convertView.getTag();
				break;

			case ITEM_STYLE_SEND_ATTACH:
				itemObj = (MsgItemOfSendFile) convertView.getTag();
				break;

			case ITEM_STYLE_RECEIVED_TEXT:
			case ITEM_STYLE_RECEIVED_LINKTOUCH:
			case ITEM_STYLE_RECEIVED_SOS:
				itemObj = (MsgItemOfReceivedText) convertView.getTag();
				break;

			case ITEM_STYLE_RECEIVED_IMAGE:
				itemObj = (MsgItemOfReceivedImage) convertView.getTag();
				break;

			case ITEM_STYLE_RECEIVED_AUDIO:
				itemObj = (MsgItemOfReceivedVoice) convertView.getTag();
				break;

			case ITEM_STYLE_RECEIVED_ATTACH:
				itemObj = (MsgItemOfReceivedFile) convertView.getTag();
				break;

			case ITEM_STYLE_TIMETIP:
				itemObj = (MsgItemOfTimeTip) convertView.getTag();
				break;

			case ITEM_STYLE_EVENT:
				itemObj = (MsgItemOfEvent) convertView.getTag();
				break;
			}
		}

		// A recycled MsgItem may still be keyed under the serial of the message it showed before.
		// Dropping that entry first stops refresh calls for the old message from writing into this
		// row. For example, if row A showed s1 and is now bound to s2, the entry s1→A is removed
		// and then s2→A is added.
		if (msgObj.type < 16)
		{
			this.removeCachedItem(itemObj);
			this.mContentViews.put(msgObj.msgSerialNum, itemObj);
		}

		// 要提示的msg
		if (msgObj.direction == 2 && !TextUtils.isEmpty(MsgListActivity.tipMsgSerialNum))
		{
			// When the message the activity marked as the tip target is bound, the handler is told
			// to hide the tip.
			if (msgObj.msgSerialNum.equals(MsgListActivity.tipMsgSerialNum))
			{
				this.mUiHandler.sendEmptyMessage(TalkUiMessage.HIDDEN_TIP_NEWMSG);
			}
		}

		// 处理状态
		boolean needModifyStatus = false;
		// Only direction-2 messages change status here. Types 8 and 13 go from status 8 to 15, and
		// every other type goes from 14 to 15. The in-memory field is set before the database
		// write, so later binds see 15 and do not write again.
		if (msgObj.direction == 2)
		{
			if (msgObj.type == 8
					|| msgObj.type == 13)
			{
				if (msgObj.status == 8)
				{
					needModifyStatus = true;
				}
			}
			else
			{
				if (msgObj.status == 14)
				{
					needModifyStatus = true;
				}
			}
		}

		if (needModifyStatus)
		{
			msgObj.status = 15;

			// 写入数据库
			this.mTalkManager.changeMsgStatus(msgObj.msgSerialNum, 15);
		}

		// 更新已读
		if (msgObj.readStatus != 1)
		{
			// Applies to every bound message whatever its direction. Because readStatus becomes 1
			// first, the database update runs once per message.
			msgObj.readStatus = 1;

			// 写数据库
			this.mTalkManager.updateSingleMsgHasRead(msgObj.msgSerialNum);
		}

		// Types below 16 are the styles expected to carry the sendername, senderphoto and msgtime
		// views that setPublicInfo fills.
		if (msgObj.type < 16)
		{
			this.setPublicInfo(convertView, msgObj);
		}

		// Type-specific content is bound last, after the status and read flags above are updated,
		// so the row shows the new values.
		itemObj.setItemContent(msgObj, this.mIsGroup);

		return convertView;
	}

	/**
	 * 设置公用数据[姓名，时间，头像]
	 * 
	 * @param convertView
	 * @param msgObj
	 */
	@SuppressLint("SimpleDateFormat")
	private void setPublicInfo(View convertView, BaseTalkMsg msgObj)
	{
		// These views are looked up on every bind instead of being held by the MsgItem.
		ResizeTextView mNameTV = (ResizeTextView) convertView.findViewById(R.id.sendername);
		HeaderPhotoImageView mHeaderPhoto = (HeaderPhotoImageView) convertView.findViewById(R.id.senderphoto);
		TextView createTime = (TextView) convertView.findViewById(R.id.msgtime);

		// Sender details come from the activity's static map. When the sender is missing, the uid
		// is shown as the name, and further down a load of that person is requested.
		PersonalBaseInfo personObj = MsgListActivity.sendMsgPersonInfos.get(msgObj.senderUid);

		if (personObj == null)
		{
			mNameTV.setText(String.valueOf(msgObj.senderUid));
		}
		else
		{
			mNameTV.setText(personObj.getDiplayName());
		}

		// Compares the calendar day of createTime, which is in milliseconds, with that of msgTime,
		// which is in seconds and so is multiplied by 1000. On the same day only HH:mm is shown.
		// Otherwise MM-dd and HH:mm appear on two lines, split by \r\n, using the default time
		// zone.
		if (new SimpleDateFormat("yyyy-MM-dd")
				.format(new Date(msgObj.createTime)).equals(
						new SimpleDateFormat("yyyy-MM-dd").format(new Date(msgObj.msgTime * 1000L))))
		{
			createTime.setText(new SimpleDateFormat("HH:mm").format(msgObj.msgTime * 1000L));
		}
		else
		{
			createTime
					.setText(new SimpleDateFormat("MM-dd").format(msgObj.msgTime * 1000L)
							+ "\r\n"
							+ new SimpleDateFormat("HH:mm").format(msgObj.msgTime * 1000L));
		}

		// 头像
		if (personObj != null)
		{
			// The cached thumbnail can only be shown when a thumb version above 0 is recorded;
			// every other path uses the default header. If the client and server versions differ,
			// a new avatar is fetched from the server while the current image stays.
			if (personObj.versionObj != null)
			{
				if (personObj.versionObj.clientThumbAvatarVersion > 0)
				{
					// The cache is keyed by the person's uid. A null bitmap means nothing is
					// cached, and the default header is shown.
					ImageRequest req = new ImageRequest();
					req.type = 102;
					req.requester = String.valueOf(personObj.uid);
					req.key = String.valueOf(personObj.uid);

					// 获取缓存
					Bitmap bmp = ImageAsyncLoader.getImageFromCache(mUiHandler, req);

					if (bmp != null)
					{
						mHeaderPhoto.setHeaderImg(bmp, 1, -1, true, false);
					}
					else
					{
						mHeaderPhoto.setDefaultHeader(1, -1);
					}

					// 版本对比下载头像
					if (personObj.versionObj.clientThumbAvatarVersion != personObj.versionObj.serverAvatarVersion)
					{
						PersonalManager.getInstance().getAvatarFromServer(personObj.uid,
								personObj.versionObj.serverAvatarVersion, true);
					}
				}
				else
				{
					mHeaderPhoto.setDefaultHeader(1, -1);
				}

			}
			else
			{
				mHeaderPhoto.setDefaultHeader(1, -1);
			}
		}
		else
		{
			// For an unknown sender the default header is shown now, and that person's info is
			// requested so a later bind can show the name and avatar.
			mHeaderPhoto.setDefaultHeader(1, -1);
			PersonalManager.getInstance().loadSinglePersonalInfo(msgObj.senderUid);
		}

		// The click handler reads the uid back from this tag. Only a positive uid triggers a
		// profile query, and any exception raised in the handler is swallowed.
		mHeaderPhoto.setTag(msgObj.senderUid);
		mHeaderPhoto.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 点击头像查看个人信息
				try
				{
					Long sendUid = (Long) v.getTag();

					if (sendUid > 0L)
					{
						// 加载个人信息
						PersonalManager.getInstance().queryPersonalInfo(sendUid);
					}
				}
				catch (Exception e)
				{

				}
			}
		});
	}

	/**
	 * Rebinds the row only while its serial is still cached; otherwise the message is redrawn at
	 * its next getView.
	 */
	public void refreshMsgStatus(BaseTalkMsg msgObj)
	{
		MsgItem itemContent = this.mContentViews.get(msgObj.msgSerialNum);

		if (itemContent != null)
		{
			itemContent.setItemContent(msgObj, this.mIsGroup);
		}
	}

	/**
	 * Forwards to the cached row for that serial, if there is one; setProgressValue is given only
	 * the serial.
	 */
	public void refreshProgress(String msgSerialNum, int progress)
	{
		MsgItem itemContent = this.mContentViews.get(msgSerialNum);

		if (itemContent != null)
		{
			itemContent.setProgressValue(msgSerialNum);
		}
	}

	/**
	 * 刷新头像图片
	 * 
	 * @param uid
	 * @param bmp
	 */
	public void refreshHeaderImage(long uid, Bitmap bmp)
	{
		// Loops over a snapshot of the LRU map. Every cached row receives the call with this uid,
		// and nothing is sent when sendMsgPersonInfos has no entry for the uid.
		Collection<MsgItem> list = this.mContentViews.snapshot().values();

		for (MsgItem obj : list)
		{
			PersonalBaseInfo personObj = MsgListActivity.sendMsgPersonInfos.get(uid);

			if (personObj != null)
			{
				obj.setHeaderImage(uid, personObj.privilege_id, personObj.privilege_id, bmp);
			}
		}
	}

	/**
	 * 刷新缩略图
	 * 
	 * @param msgSerialNum
	 * @param bmp
	 */
	public void refreshImageOfItem(String msgSerialNum, Bitmap bmp)
	{
		// The message is looked up by serial in the backing list first, so an image for a message
		// no longer listed is dropped even if a cached row remains.
		BaseTalkMsg msgObj = (BaseTalkMsg) this.mAllData.get(msgSerialNum);

		if (msgObj != null)
		{
			MsgItem itemContent = this.mContentViews.get(msgSerialNum);

			if (itemContent != null)
			{
				itemContent.setImageContent(msgSerialNum, bmp);
			}
		}
	}

	/**
	 * 改变声音播放状态
	 * 
	 * @param msgSerialNum
	 * @param isPlay
	 */
	public void controlAudioPlay(String msgSerialNum, boolean isPlay)
	{
		BaseTalkMsg msgObj = (BaseTalkMsg) this.mAllData.get(msgSerialNum);

		if (msgObj != null)
		{
			// Types 2 and 10 map to the sent and received audio styles in getItemViewType, so the
			// cached item is the matching voice class and the cast holds.
			if (msgObj.type == 2)
			{
				MsgItemOfSendVoice itemContent = (MsgItemOfSendVoice) this.mContentViews.get(msgSerialNum);

				if (itemContent != null)
				{
					itemContent.updatePlayStatus(msgObj.msgSerialNum, isPlay);
				}
			}
			else if (msgObj.type == 10)
			{
				MsgItemOfReceivedVoice itemContent = (MsgItemOfReceivedVoice) this.mContentViews
						.get(msgSerialNum);

				if (itemContent != null)
				{
					itemContent.updatePlayStatus(msgObj.msgSerialNum, isPlay);
				}
			}
		}
	}

	private void removeCachedItem(MsgItem itemObj)
	{
		// Loops over a snapshot because entries are removed during the loop. Matching is by
		// identity, so every key that points at this MsgItem is removed.
		for (Map.Entry<String, MsgItem> entry : this.mContentViews.snapshot().entrySet())
		{
			if (entry.getValue() == itemObj)
			{
				this.mContentViews.remove(entry.getKey());
			}
		}
	}

	/**
	 * 释放资源
	 */
	public void releaseResource()
	{
		// After this the map is null, so getView and the refresh methods must not be called on
		// this adapter again.
		this.mContentViews.evictAll();
		this.mContentViews = null;
	}
}
