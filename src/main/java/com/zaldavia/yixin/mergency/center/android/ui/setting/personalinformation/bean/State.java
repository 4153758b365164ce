/*
 * Holds the one string that the authentication-application calls return, with a plain getter and
 * setter, and toString prints it as State{state='…'}.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting.personalinformation.bean;

/**
 * 认证申请状态 (result of get_user_apply_auth_info.php and user_auth_apply.php): "0" under
 * review, "1" approved; anything else (or null) means no application.
 */
public class State {

    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "State{" +
                "state='" + state + '\'' +
                '}';
    }
}
