package com.zaldavia.yixin.mergency.center.android.manager.listener;

import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;

import java.util.HashMap;

/**
 * Callbacks for settings requests; in SettingManager, opcode 1 is treated as success.
 */
public interface SettingListener {

    /**
     * @param opcode opcode
     */
    void onChangePwd(int opcode);

    /**
     * @param opcode opcode
     * @param response response
     * @param mPersonalInfo mPersonalInfo
     */
    void onUpdatePersonalInfo(int opcode, HashMap<String, String> response,
            PersonalBaseInfo mPersonalInfo);

    /**
     * update self avatar.
     * 
     * @param opcode opcode
     * @param response response
     * @param picFileName picFileName
     */
    void onUpdateSelfAvatar(int opcode, HashMap<String, String> response, String picFileName);

    /**
     * @param opcode opcode
     * @param response response
     * @param uid uid
     * @param picFileName  picFileName
     */
    void onUpdateDocCertification(int opcode, HashMap<String, String> response, long uid,
            int picFileName);

    /**
     * @param opcode opcode
     * @param response response
     * @param uid uid
     * @param picFileName picFileName
     */
    void onDeleteDocCertification(int opcode, HashMap<String, String> response, long uid,
            int picFileName);

    /**
     * @param opcode opcode
     * @param newPermission newPermission
     */
    void onUpdateSelfPermission(int opcode, String newPermission);

    /**
     * @param opcode opcode
     */
    void onfeedbackQuestion(int opcode);

}
