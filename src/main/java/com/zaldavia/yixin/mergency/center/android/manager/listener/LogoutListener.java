/*
 * One no-argument callback for signalling a logout.
 */
package com.zaldavia.yixin.mergency.center.android.manager.listener;

public interface LogoutListener {

    /** onLogout. */
    void onYiXinLogout();
}
