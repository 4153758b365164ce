/*
 * Callbacks for personal and social data. Push-message batches arrive as lists of PushMessage,
 * with one method per message kind. The five onSync methods each carry an opcode and a
 * string-keyed response map, and three of them also carry a user id. The remaining callbacks
 * deliver personal info with a timestamp, doctor certification images, avatars and thumbnails,
 * nearby data as a raw string, address matching and hospitals by area.
 */
package com.zaldavia.yixin.mergency.center.android.manager.listener;

import com.zaldavia.yixin.mergency.center.android.push.message.PushMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each push method receives a whole list at once, so an implementer handles a batch of one message
 * kind per call.
 */
public interface PersonalListener {

    /** onReceivedAddfriend. */
    void onReceivedAddfriend(List<PushMessage> mList);

    /** onReceivedFAH. */
    void onReceivedFAH(List<PushMessage> mList);

    /** onReceivedCAF. */
    void onReceivedCAF(List<PushMessage> mList);

    /** onReceivedDDM. */
    void onReceivedDDM(List<PushMessage> mList);

    /** onReceivedDLF. */
    void onReceivedDLF(List<PushMessage> mList);

    /** onReceivedRSC. */
    void onReceivedRSC(List<PushMessage> mList);

    /** onReceivedSOM. */
    void onReceivedSOM(List<PushMessage> mList);

    /** onSyncUserDetailInfoByID. */
    void onSyncUserDetailInfoByID(int opcode, long uid, HashMap<String, String> response);

    /** onSyncFriendDetailInfo. */
    void onSyncFriendDetailInfo(int opcode, long uid, HashMap<String, String> response);

    /** onSyncFriendUrgencyInfo. */
    void onSyncFriendUrgencyInfo(int opcode, long uid, HashMap<String, String> response);

    /** onSyncAttentionedDoctors. */
    void onSyncAttentionedDoctors(int opcode, HashMap<String, String> response);

    /** onSyncFriendProfiles. */
    void onSyncFriendProfiles(int opcode, Map<String, String> response);

    /** onGetPersonalInfos. */
    void onGetPersonalInfos(int opcode, String nowTimeStamp, Map<String, String> response);

    /**
     * download doctor certification.
     * 
     * @param opcode opcode
     * @param uid uid
     * @param picFileName picFileName
     * @param picType picType
     */
    void onGetDocCertification(int opcode, long uid, int picFileName, String picType);

    /** onGetAvatar. */
    void onGetAvatar(int opcode, long uid, String pic);

    /** onGetThumbAvatar. */
    void onGetThumbAvatar(int opcode, long uid, String pic);

    /** onReceivedNearby. */
    void onReceivedNearby(String response);

    /** matchAddress. */
    void matchAddress(int opcode, String addrStr, String provinceId);

    /** onGetHospitalByArea. */
    void onGetHospitalByArea(int opcode, HashMap<String, String> response);
}
