/*
 * Answer data for a guardian request: flag and uid are kept as the text the server sends, the
 * setters store values as given with no checks, and toString serves logging.
 */
package com.zaldavia.yixin.mergency.center.android.entity;

/**
 * 设置监护人应答 (set_linkman_request.php, confirm_add_friend.php): echoes the answer given and
 * the user it was given to.
 */
public class LinkManInfo {

    /**
     * "1" accepted, "0" refused.
     */
    private String flag;
    /**
     * The requesting user's uid, as text.
     */
    private String uid;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "LinkManInfo{" +
                "flag='" + flag + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }
}
