/*
 * Parses batches of pushed messages in the form "serial,json", groups them by type and hands the
 * groups to TalkManager or PersonalManager, then acknowledges the highest serial. onThreadResponse
 * ignores a null result. parseMessage returns the maximum serial, and any nonzero maximum triggers
 * ackMessage. MMS/MMG messages collected so far are flushed to TalkManager before each JMG or LMG
 * is handed over, so those chat messages arrive before it.
 */
package com.zaldavia.yixin.mergency.center.android.manager;

import com.zaldavia.yixin.mergency.center.android.http.Result;
import com.zaldavia.yixin.mergency.center.android.manager.listener.BaseListener;
import com.zaldavia.yixin.mergency.center.android.push.message.JMG;
import com.zaldavia.yixin.mergency.center.android.push.message.LMG;
import com.zaldavia.yixin.mergency.center.android.push.message.PushMessage;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.utility.Print;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageManager implements BaseListener {
	private static final String TAG = MessageManager.class.getSimpleName();
	private static MessageManager instance;

	private MessageManager() {
	}

	public static MessageManager getInstance() {
		if (instance == null) {
			instance = new MessageManager();
		}
		return instance;
	}

	@Override
	public void onThreadResponse(Result result) {
		// A null result is treated as a cancelled request; nothing is parsed or acknowledged.
		if (null == result) {
			Print.w(TAG, "this request is cancel, so ignore.");
			return;
		}

		long serial = parseMessage(result.messages);
		// A maximum of 0 means no message had a positive serial, so nothing is acknowledged.
		if (0 != serial) {
			YiXin.kit.ackMessage(serial);
			Print.w(TAG, "ackMessage serial=" + serial);
		}else{
			Print.w(TAG, "ackMessage serial= 0 ");
		}
	}

	/**
	 * 解析并分发消息
	 * 
	 * @param messages
	 *            list消息列表
	 * @return 最大流水号
	 */
	private long parseMessage(List<String> messages) {
		// 解析消息格式 -> 流水号,消息内容
		// eg: 2,{"pid":"20032","user_info": {"uid":132}}
		long maxSerial = 0;

		HashMap<String, ArrayList<PushMessage>> messageList = new HashMap<String, ArrayList<PushMessage>>();

		for (String message : messages) {
			// The serial is the text before the first comma; for "2,{...}" it is 2. Non-numeric
			// text throws NumberFormatException and aborts the whole batch.
			String yxs[] = message.split(",");
			long serial = Long.parseLong(yxs[0]);
			if (serial > maxSerial) {
				maxSerial = serial;
			}

			// The JSON starts at the first "{". A message without one still counts toward the
			// maximum serial but is not dispatched.
			int startIndex = message.indexOf("{");

			if (startIndex >= 0) {
				String jsonStr = new String(message.substring(startIndex));
				PushMessage obj = PushMessage.build(jsonStr);

				if (null != obj) {
					String type = obj.getType();
					Print.d(TAG, String.format("type=%s msg=%s", type, obj.getJson()));
					if (type.equals("PMS")) {
						checkKey("PMS", messageList);
						messageList.get("PMS").add(obj);
					} else if (type.equals("IYM")) {
						checkKey("IYM", messageList);
						messageList.get("IYM").add(obj);
					} else if (type.equals("MMS") || type.equals("MMG")) {
						checkKey("MMG", messageList);
						messageList.get("MMG").add(obj);
					} else if (type.equals("JMG")) {
						// The pending MMG group, which is null if none has been collected, goes
						// out before the JMG. It is then removed, so later MMG messages start a
						// new group.
						TalkManager.getInstance().onReceivedMMSAndMMG(messageList.get("MMG"));
						messageList.remove("MMG");
						TalkManager.getInstance().onReceivedJMG((JMG) obj);
					} else if (type.equals("LMG")) {
						// Same flush as for JMG, so MMG messages that came before this LMG are
						// delivered first.
						TalkManager.getInstance().onReceivedMMSAndMMG(messageList.get("MMG"));
						messageList.remove("MMG");
						TalkManager.getInstance().onReceivedLMG((LMG) obj);
					} else if (type.equals("MFG")) {
						checkKey("MFG", messageList);
						messageList.get("MFG").add(obj);
					} else if (type.equals("FAH")) {
						checkKey("FAH", messageList);
						messageList.get("FAH").add(obj);
					} else if (type.equals("AMS")){
                        checkKey("AMS", messageList);
                        messageList.get("AMS").add(obj);
                    } else if (type.equals("WAF")){
						checkKey("WAF", messageList);
						messageList.get("WAF").add(obj);
					} else if (type.equals("DLF")){
						checkKey("DLF", messageList);
						messageList.get("DLF").add(obj);
					} else if (type.equals("CAF")){
						checkKey("CAF", messageList);
						messageList.get("CAF").add(obj);
					} else if (type.equals("SOM")){
						checkKey("SOM", messageList);
						messageList.get("SOM").add(obj);
					} else if (type.equals("DDM")){
						checkKey("DDM", messageList);
						messageList.get("DDM").add(obj);
					} else if (type.equals("RSC")){
						checkKey("RSC", messageList);
						messageList.get("RSC").add(obj);
					}
				}
			}
		}

		// Groups left after the loop go out here: MMG to TalkManager, and WAF, FAH, DLF, CAF, SOM,
		// DDM and RSC to PersonalManager. The order follows HashMap iteration, which is
		// unspecified.
		for (String key : messageList.keySet()) {
			if (key.equals("PMS")) {
				// PMS消息不在此处分发
			} else if (key.equals("MMG")) {
				TalkManager.getInstance().onReceivedMMSAndMMG(messageList.get("MMG"));
			} else if (key.equals("WAF")){
				PersonalManager.getInstance().onReceivedAddfriend(messageList.get("WAF"));
			}else if(key.equals("FAH")){
				PersonalManager.getInstance().onReceivedFAH(messageList.get("FAH"));
			} else if(key.equals("DLF")){
				PersonalManager.getInstance().onReceivedDLF(messageList.get("DLF"));
			} else if(key.equals("CAF")){
				PersonalManager.getInstance().onReceivedCAF(messageList.get("CAF"));
			} else if(key.equals("SOM")){
				PersonalManager.getInstance().onReceivedSOM(messageList.get("SOM"));
			} else if(key.equals("DDM")){
				PersonalManager.getInstance().onReceivedDDM(messageList.get("DDM"));
			} else if(key.equals("RSC")){
				PersonalManager.getInstance().onReceivedRSC(messageList.get("RSC"));
			}
		}

		Print.d(TAG, String.format("maxSerial = %s", maxSerial));
		return maxSerial;
	}

	/**
	 * Adds an empty list the first time a key is seen, so the get(key).add calls above never see
	 * null.
	 */
	private void checkKey(String key, HashMap<String, ArrayList<PushMessage>> hp) {
		if (!hp.containsKey(key)) {
			ArrayList<PushMessage> al = new ArrayList<PushMessage>();
			hp.put(key, al);
		}
	}

}
