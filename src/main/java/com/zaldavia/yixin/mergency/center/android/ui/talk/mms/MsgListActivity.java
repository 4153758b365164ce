package com.zaldavia.yixin.mergency.center.android.ui.talk.mms;

import android.app.Activity;

import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天界面. The static fields tell TalkManager and the message rows which talk is open.
 */
public class MsgListActivity extends Activity {

	public static String currTalkUid = null;
	public static String remberViewMsgInTalkId = null;
	public static String lastVoiceSerialNum = null;
	public static String tipMsgSerialNum = null;
	public static boolean needGetTalkInfo = false;
	public static boolean needLoadDataRepeat = false;
	public static boolean scrollbarStatus = false;
	public static long sendMsgTime = 0;
	public static long downingMsgTime = 0;
	public static Map<Long, PersonalBaseInfo> sendMsgPersonInfos = new HashMap<Long, PersonalBaseInfo>();
}
