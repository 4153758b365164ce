/*
 * Carries the mailbox bound to the account and its binding state as plain strings set through
 * setters. Both stay null until something sets them.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

/**
 * Description: 邮箱绑定状态 (result of get_user_email_info_state.php): the mailbox bound to the
 * account, empty when none, and its state.
 */
public class EmailStateBean {

    private String email;
    /** "0" no mailbox bound, "1" bound */
    private String state;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Prints both fields as they are, with null ones shown as "null".
     */
    @Override
    public String toString() {
        return "EmailStateBean{" +
                "email='" + email + '\'' +
                ", state='" + state + '\'' +
                '}';
    }
}
