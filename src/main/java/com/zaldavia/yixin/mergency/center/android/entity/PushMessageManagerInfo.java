/*
 * Carries one push message between the push handlers, the message table and the screens as a plain
 * bean. Every field is set and read through its own accessor, with no checks and no derived
 * values. The numeric fields (uid, time, pav, role) default to 0, and the text fields to null
 * until they are set.
 */
package com.zaldavia.yixin.mergency.center.android.entity;

/**
 * 推送消息管理对象: one row of push_m_m_table (PushMessageManagerColumns).
 *
 * <p>
 * Built by PersonalManager from the WAF/CAF/DLF/FAH/SOM/DDM/RSC pushes and by
 * PushMessageManagerDao from the table. uid is the sender, time is in seconds as sent by the
 * push, msg_status is "0" unread / "1" read, ft is the push's sub type (stored in the ot
 * column), likeMan is the reply to a guardianship request ("0" none, "1" accepted ...).
 * longitude and latitude are null when the push carried no position.
 * </p>
 */
public class PushMessageManagerInfo {

    /**
     * Held as a number, so a text id from a push must be parsed before setUid.
     */
    private long uid;
    private String moblie;
    private String title;
    private String type;
    private String msg_id;
    /**
     * Kept as text, so compare it with "0" or "1", not with numbers.
     */
    private String msg_status;
    /**
     * A plain long, so a message with no time reads as 0.
     */
    private long time;
    private String ft;
    private String content;
    private String likeMan;
    /**
     * Unboxing a null here throws, so callers must check for null before using the value as a
     * double.
     */
    private Double longitude;
    private Double latitude;
    private String userName;
    private int pav;
    /**
     * Read back only through toString, since the class has no getter for it.
     */
    private int role;
    private String rsid;
    private String mcid;
    private String uuid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getMoblie() {
        return moblie;
    }

    public void setMoblie(String moblie) {
        this.moblie = moblie;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getMsg_status() {
        return msg_status;
    }

    public void setMsg_status(String msg_status) {
        this.msg_status = msg_status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getFt() {
        return ft;
    }

    public void setFt(String ft) {
        this.ft = ft;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLikeMan() {
        return likeMan;
    }

    public void setLikeMan(String likeMan) {
        this.likeMan = likeMan;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getPav() {
        return pav;
    }

    public void setPav(int pav) {
        this.pav = pav;
    }

    /**
     * Role from the WAF/CAF push; kept with the message, not stored in the table.
     */
    public void setRole(int role) {
        this.role = role;
    }

    public String getRsid() {
        return rsid;
    }

    public void setRsid(String rsid) {
        this.rsid = rsid;
    }

    public String getMcid() {
        return mcid;
    }

    public void setMcid(String mcid) {
        this.mcid = mcid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // Prints the identifying fields and the text; moblie, likeMan, the position, userName,
        // pav, rsid, mcid and uuid are left out of the log line.
        return "PushMessageManagerInfo{" +
                "uid=" + uid +
                ", type='" + type + '\'' +
                ", ft='" + ft + '\'' +
                ", msg_id='" + msg_id + '\'' +
                ", msg_status='" + msg_status + '\'' +
                ", time=" + time +
                ", role=" + role +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
