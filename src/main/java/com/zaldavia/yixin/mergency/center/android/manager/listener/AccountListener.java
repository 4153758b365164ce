/*
 * Callbacks through which account results arrive: a raw Result, a login outcome with its
 * LoginBean, and profile fields as a string map.
 */
package com.zaldavia.yixin.mergency.center.android.manager.listener;

import com.zaldavia.yixin.mergency.center.android.http.Result;
import com.zaldavia.yixin.mergency.center.android.ui.login.LoginBean;

import java.util.HashMap;

public interface AccountListener {
    void AccountManagerDo(Result result);
    /** onLogin. */
    void onLogin(int opcode, LoginBean loginBean);

    /**
     * @param opcode opcode
     * @param response response
     */
    void onGetProfile(int opcode, HashMap<String, String> response);
}
