/*
 * Describes one friend entry by id, type, wait value and two counters, with equality based on
 * friend_id only.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

/**
 * Description: 想要监护的好友列表
 */
public class WantMonitoringBean {
    private long friend_id;
    private int type;
    private int wait;
    private int pav;
    private int piv;

    public int getPav() {
        return pav;
    }

    public void setPav(int pav) {
        this.pav = pav;
    }

    public int getPiv() {
        return piv;
    }

    public void setPiv(int piv) {
        this.piv = piv;
    }

    @Override
    public String toString() {
        // Omits pav and piv, so two beans that differ only in those counters print identically.
        return "WantMonitoringBean [friend_id=" + friend_id + ", type=" + type
                + ", wait=" + wait + "]";
    }

    public long getFriend_id() {
        return friend_id;
    }

    public void setFriend_id(long friend_id) {
        this.friend_id = friend_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the primitive friend_id values, so two beans with id 5 are equal whatever their
        // type or wait. A null or other-type argument reaches Object.equals and yields false.
        if (o instanceof WantMonitoringBean) {
            WantMonitoringBean bean = (WantMonitoringBean) o;
                return (bean.getFriend_id() == this.getFriend_id());
        } else
            return super.equals(o);
    }


    public int getWait() {
        return wait;
    }

    public void setWait(int wait) {
        this.wait = wait;
    }
}
