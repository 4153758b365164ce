/*
 * Singleton that handles the results of account-setting network calls. It writes each outcome into
 * the shared YiXin.config and, through PersonalDao, the local personal tables. It then posts a
 * Message to a weakly held UI Handler, with the UI message code in what, the opcode in arg1 and an
 * optional payload. In every callback here that branches on it, opcode 1 counts as success. Until
 * bindUiHandler is called, or after that Handler is collected, results are still stored but the UI
 * messages are dropped.
 */
package com.zaldavia.yixin.mergency.center.android.manager;

import android.os.Handler;
import android.os.Message;

import com.zaldavia.yixin.mergency.center.android.db.dao.PersonalDao;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalVersion;
import com.zaldavia.yixin.mergency.center.android.manager.listener.SettingListener;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.loadimages.ImageAsyncLoader;
import com.zaldavia.yixin.mergency.center.android.utility.ImageUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import com.zaldavia.yixin.mergency.center.android.manager.message.AccountUiMessage;
import com.zaldavia.yixin.mergency.center.android.manager.message.PersonalUiMessage;

public class SettingManager implements SettingListener {

    /** log tag. */
    private static final String TAG = SettingManager.class.getSimpleName();

    private static SettingManager instance;
    private WeakReference<Handler> mUiHandler;
    /**
     * Replaced by reinitDao; each callback uses whatever DAO is current when it runs.
     */
    private PersonalDao mPersonalDao = new PersonalDao();

    private SettingManager() {
    }

    public void reinitDao() {
        this.mPersonalDao = new PersonalDao();
    }

    public static SettingManager getInstance() {
        if (instance == null) {
            instance = new SettingManager();
        }
        return instance;
    }

    /**
     * @param handler handler
     */
    public void bindUiHandler(Handler handler) {
        mUiHandler = new WeakReference<>(handler);
    }

    /**
     * @param what what
     * @param opcode opcode
     * @param obj obj
     */
    private void sendHandlerMsg(int what, int opcode, Object obj) {
        if (mUiHandler != null && mUiHandler.get() != null) {
            // obtainMessage binds the message to this Handler as its target, which is what lets
            // sendToTarget deliver it.
            Message msg = mUiHandler.get().obtainMessage();
            msg.what = what;
            msg.arg1 = opcode;
            if (obj != null) {
                msg.obj = obj;
            }
            msg.sendToTarget();
        }
    }

    /**
     * initEveryInformation.
     */
    public void initEveryInformation() {
        // Writes default values for message font size (17), the three notification switches, the
        // notification sound uri (null) and earpiece playback of voice messages.
        YiXin.config.put("msg.font.size", 17);
        YiXin.config.put("key.mms.notification", true);
        YiXin.config.put("key.mms.notification.sound", true);
        YiXin.config.put("key.mms.notification.vibration", true);
        YiXin.config.put("key.mms.notification.uri", null);
        YiXin.config.put("key.play.voice.mms.in.earphone", true);
    }

    @Override
    public void onChangePwd(int opcode) {

        // The temporary password must be copied before the removal below. On success it becomes
        // the stored login password. On any other opcode it is discarded unused.
        if (opcode == 1) {
            // 更新本地唯一凭证
            YiXin.config.put("key.account.login.pwd",
                             YiXin.config.getString("key.temp.change.pwd", null));
        }
        // 删除临时存储的密码，以保证安全
        YiXin.config.remove("key.temp.change.pwd");

        sendHandlerMsg(AccountUiMessage.MSG_CHANGE_PWD, opcode, null);
    }

    @Override
    public void onUpdatePersonalInfo(int opcode, HashMap<String, String> response,
            PersonalBaseInfo mPersonalInfo) {

        // Any non-1 opcode only notifies the UI, with no payload, and the response map is not
        // read.
        if (opcode != 1) {
            sendHandlerMsg(PersonalUiMessage.MODIFY_SELF_PERSONAL_PROFILE, opcode, null);
            return;
        }

        // 保存默认就诊医院
        try {
            // The try block covers a missing or non-numeric hpid. Integer.valueOf throws then, and
            // the saved default hospital stays as it was. Only positive ids are stored.
            int defHospitalId = Integer.valueOf(response.get("hpid"));
            if (defHospitalId > 0) {
                YiXin.config.put("key.doc.first.jobplace.id", defHospitalId);
            }
        } catch (Exception e) {

        }

        // Unlike hpid, piv is parsed without a guard. If it is missing or non-numeric, the
        // exception leaves the callback before the DAO update and the UI message.
        int profileVersion = Integer.valueOf(response.get("piv"));
        // Server and client versions get the same value, which marks the profile as in sync. For
        // example, piv "7" gives both fields 7, with lastSycTime set to now.
        PersonalVersion item = new PersonalVersion();
        item.serverProfileVersion = profileVersion;
        item.clientProfileVersion = profileVersion;
        item.lastSycTime = System.currentTimeMillis();
        mPersonalInfo.versionObj = item;
        // 刷新本地基本信息表
        mPersonalDao.updatePersonalInfo(mPersonalInfo);

        // On success the UI receives the updated entity itself in msg.obj.
        sendHandlerMsg(PersonalUiMessage.MODIFY_SELF_PERSONAL_PROFILE, opcode, mPersonalInfo);
    }

    @Override
    public void onUpdateSelfAvatar(int opcode, HashMap<String, String> map, String picFileName) {

        // A uid of 0 is used when no account uid is stored.
        long uid = YiXin.config.getLong("key.account.uid", 0L);
        // On success it parses the avatar version pav and builds a 100x100 thumbnail from the
        // picture file. isExistAvatarRecord then chooses between update and insert, so each uid
        // has one avatar record. The image cache refresh and the UI message below run for every
        // opcode.
        if (opcode == 1) {

            // 解析返回数据
            int pav = Integer.valueOf(map.get("pav"));
            // 生成缩略图
            byte[] thumbArray = ImageUtil.getThumbData(picFileName, 100, 100);

            // 判断是更新图片或是插入图片
            if (mPersonalDao.isExistAvatarRecord(uid)) {
                mPersonalDao.updateSelfAvatar(uid, picFileName, thumbArray, pav);

            } else {
                mPersonalDao.insertSelfAvatar(uid, picFileName, thumbArray, pav);

            }
        }

        // 刷新imageload缓存信息
        ImageAsyncLoader.needRepeatGetImg(String.valueOf(uid));

        // 发送消息到ui，更新界面
        sendHandlerMsg(PersonalUiMessage.MODIFY_SELF_AVATAR, opcode, null);
    }

    @Override
    public void onUpdateDocCertification(int opcode, HashMap<String, String> response, long docUid,
            int cerSid) {
        // Both certification callbacks only pass the opcode on to the UI.
        sendHandlerMsg(PersonalUiMessage.MODIFY_DOC_CERTIFICATION, opcode, null);
    }

    @Override
    public void onDeleteDocCertification(int opcode, HashMap<String, String> response, long docUid,
            int cerSid) {
        sendHandlerMsg(PersonalUiMessage.DELETE_DOC_CERTIFICATION, opcode, null);
    }

    @Override
    public void onUpdateSelfPermission(int opcode, String newPermission) {

        if (opcode == 1) {
            // The new permission string is stored only on success; the UI is told either way.
            YiXin.config.put("key.user.permission", newPermission);
        }
        sendHandlerMsg(PersonalUiMessage.MODIFY_SELF_PERMISSION, opcode, null);
    }

    @Override
    public void onfeedbackQuestion(int opcode) {
        // Only success produces a UI message, so the UI gets no message when a feedback request
        // fails.
        if (opcode == 1) {
            sendHandlerMsg(PersonalUiMessage.FEEDBACK, opcode, null);

        }
    }

}
