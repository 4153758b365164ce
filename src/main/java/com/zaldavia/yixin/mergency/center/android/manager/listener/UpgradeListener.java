package com.zaldavia.yixin.mergency.center.android.manager.listener;

import java.util.Map;

/** this interface is used for upgrade checks. */
public interface UpgradeListener {

    /**
     * @param opcode opcode
     * @param versionInfo versionInfo
     * @param isManualUpgrade isManualUpgrade
     */
    void onCheckUpgrade(int opcode, Map<String, String> versionInfo, boolean isManualUpgrade);
}
