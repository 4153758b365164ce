package com.zaldavia.yixin.mergency.center.android.entity;

/**
 * Shared constants for chats. Stored message types and statuses are compared against these
 * numbers, so existing values must not be renumbered.
 */
public interface TalkConstants {
	/**群组类型**/
	int GROUP_TYPE_TALK = 1;
	int GROUP_TYPE_CIRCLE = 2;
	
	/**是否有提醒**/
	int IS_REMIND_YES = 1;
	int IS_REMIND_NO = 0;
	
	/**消息文本的最大长度**/
	int MSG_CONTENT_MAX_CHAR_LENGTH = 1024;
	/**图片默认宽高**/
	int IMAGE_DEFAULT_WIDTH = 800;
	int IMAGE_DEFAULT_HEIGHT = 800;
	/**确保图片发送成功的宽高**/
	int IMAGE_ENSURE_SEND_WIDTH = 120;
	int IMAGE_ENSURE_SEND_HEIGHT = 120;
	/**录音的最小文件大小, byte**/
	int AUDIO_MIN_SIZE = 1024;
	/**录音的最小时长**/
	float AUDIO_MIN_DURATION = 0.5f;
	/**群聊最大人数**/
	int TALK_MAX_MEMBERS_COUNT = 100;
	int TALKNAME_MAX_LENGTH = 20;
	/**会话列表同步时间, 1小时同步一次**/
	int SYNC_TALKINFO_INTERVAL_TIME = 1*60*60*1000;
	
	/**会话类型 : 单聊、群聊**/
	int TALK_INFO_TYPE_SINGLE = 1;
	int TALK_INFO_TYPE_GROUP = 2;
	
	/**消息发送状态**/
	/**消息发送: 发送中**/
	int MMS_STATUS_SEND_SENDING = 1;
	/**
	 * Sending failed.
	 */
	int MMS_STATUS_SEND_FAILED = 2;
	/**消息发送: 已发送**/
	int MMS_STATUS_SEND_SENDED = 3;
	/**消息发送: 已到达**/
	int MMS_STATUS_SEND_ARRIVED = 4;
	/**已读状态, 服务器返回**/
	int MMS_STATUS_SEND_READED = 5;
	/**消息接收: 已接收**/
	int MMS_STATUS_RECEIVE_RECEIVED = 8;
	/**消息接收: 正在下载图片缩略图**/
	int MMS_STATUS_RECEIVE_THUMB_DOWNING = 9;
	/**
	 * Downloading the thumbnail failed; 11 means it finished.
	 */
	int MMS_STATUS_RECEIVE_THUMB_DOWNFAILED = 10;
	int MMS_STATUS_RECEIVE_THUMB_DOWNED = 11;
	/**消息接收: 正在下载附件**/
	int MMS_STATUS_RECEIVE_ATTACH_DOWNING = 12;
	/**
	 * Downloading the attachment failed; 14 means it finished.
	 */
	int MMS_STATUS_RECEIVE_ATTACH_DOWNFAILED = 13;
	int MMS_STATUS_RECEIVE_ATTACH_DOWNED = 14;
	/**消息接收: 已读状态**/
	int MMS_STATUS_RECEIVE_READED = 15;
	
	/**消息已读状态**/
	int MMS_READ_STATUS_NO = 0;
	int MMS_READ_STATUS_YES = 1;
	
	/**消息发送: 文本**/
	int MMS_TYPE_SEND_TEXT = 0;
	/**消息发送: 多媒体, 图片**/
	int MMS_TYPE_SEND_IMAGE = 1;
	/**消息发送: 多媒体, 音频**/
	int MMS_TYPE_SEND_AUDIO = 2;
	/**消息发送: 多媒体, 其他附件**/
	int MMS_TYPE_SEND_ATTACHMENT = 3;
	/**消息发送: 医生级会诊消息**/
	int MMS_TYPE_SEND_DOCTORADVICE = 4;
	/**消息发送: 推介加链接**/
	int MMS_TYPE_SEND_LINKTOUCH = 5;
	
	/**消息接收: 文本**/
	int MMS_TYPE_RECEIVE_TEXT = 8;
	/**消息接收: 多媒体, 图片**/
	int MMS_TYPE_RECEIVE_IMAGE = 9;
	/**消息接收: 多媒体, 音频**/
	int MMS_TYPE_RECEIVE_AUDIO = 10;
	/**消息接收: 多媒体, 其他附件**/
	int MMS_TYPE_RECEIVE_ATTACHMENT = 11;
	/**消息接收: 医生级会诊消息**/
	int MMS_TYPE_RECEIVE_DOCTORADVICE = 12;
	/**消息接收: 推介加链接**/
	int MMS_TYPE_RECEIVE_LINKTOUCH = 13;
	/**消息接收,附近急救消息**/
	int MMS_TYPE_RECEIVE_SOS = 14;
	
	/** 加群 **/
	int MMS_TYPE_EVENT_JOIN = 16;
	/** 退群踢人 **/
	int MMS_TYPE_EVENT_LEAVE = 17;
	/**
	 * A time separator row, not a message someone sent.
	 */
	int MMS_TYPE_TIMETIP = 18;
	
	/**消息传输方向, 发送**/
	int MMS_DIRECTION_SEND = 1;
	/**消息传输方向, 接收**/
	int MMS_DIRECTION_RECEIVE = 2;
	
	/**消息内容MIME类型**/
	String MMS_MIME_TEXT = "text/plain";
	String MMS_MIME_IMAGE_JPEG = "image/jpeg";
	String MMS_MIME_IMAGE_JPG = "image/jpg";
	String MMS_MIME_IMAGE_PNG = "image/png";
	String MMS_MIME_AUDIO_AMR = "audio/amr";
	String MMS_MIME_AUDIO_MP3 = "audio/mp3";
	String MMS_MIME_EVENT_JOIN = "event/join";
	String MMS_MIME_EVENT_LEAVE = "event/leave";
	/**推介链接**/
	String MMS_MIME_LINKTOUCH = "link/touch";
	/**附近急救**/
	String MMS_MIME_NEARBY_SOS = "sos/nearby";
	String MMS_MIME_ATTACHMENT = "application/octet-stream";
}
