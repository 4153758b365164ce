package com.zaldavia.yixin.mergency.center.android.manager.listener;

import com.zaldavia.yixin.mergency.center.android.push.message.JMG;
import com.zaldavia.yixin.mergency.center.android.push.message.LMG;
import com.zaldavia.yixin.mergency.center.android.push.message.MMG;
import com.zaldavia.yixin.mergency.center.android.push.message.MMS;
import com.zaldavia.yixin.mergency.center.android.push.message.PushMessage;

import java.util.List;
import java.util.Map;

/**
 * Callbacks for incoming chat push messages and for the results of talk create, invite, leave and
 * info requests.
 */
public interface TalkListener {

    /** onReceivedMMS. */
    void onReceivedMMS(MMS mMS);

    /**
     * Receives a mixed batch of push messages in a single call.
     */
    void onReceivedMMSAndMMG(List<PushMessage> list);

    /** onReceivedLMG. */
    void onReceivedLMG(LMG mLMG);

    /** onReceivedMMG. */
    void onReceivedMMG(MMG mMG);

    /** onReceivedJMG. */
    void onReceivedJMG(JMG mJMG);

    /** onSendTalkMms. */
    void onSendTalkMms(int opcode, String taskId);

    /**
     * onReceivedThumbnail.
     * 
     * @param opcode opcode
     * @param msgId msgId
     * @param attachPath attachPath
     */
    void onReceivedThumbnail(int opcode, String msgId, String attachPath);

    /**
     * onReceivedAttachment.
     * 
     * @param opcode opcode
     * @param talkId talkId
     * @param mmsId mmsId
     */
    void onReceivedAttachment(int opcode, String talkId, String mmsId);

    /**
     * Passes back the requested UIDs and TXs so the response can be matched to its request.
     */
    void onCreateTalk(int opcode, Map<String, String> response, String requestUIDs, String requestTXs);

    /** onInviteTalkMembers. */
    void onInviteTalkMembers(int opcode, String response, String requestTalkId);

    /** onLeaveTalk. */
    void onLeaveTalk(int opcode, String requestTalkId, String response);

    /**
     * onSetMulTalkInfo.
     * 
     * @param opcode opcode
     * @param requestTalkId requestTalkId
     * @param taskType taskType
     */
    void onSetMulTalkInfo(int opcode, String requestTalkId, int taskType);

    /** onGetTalkInfo. */
    void onGetTalkInfo(int opcode, String requestTalkId, Map<String, String> response);

    /** onGetMulTalkInfo. */
    void onGetMulTalkInfo(int opcode, Map<String, String> response);

}
