/*
 * Holds per-person profile and avatar version counters and the last sync time, with -1 meaning not
 * yet set. PersonalBaseInfo parcels only the five int counters, and the uid and lastSycTime travel
 * only through Java serialization.
 */
package com.zaldavia.yixin.mergency.center.android.entity;

import java.io.Serializable;

public class PersonalVersion implements Serializable{
    /**
     * Fixed so that instances serialized earlier still deserialize. Changing it makes those stored
     * instances unreadable.
     */
    private static final long serialVersionUID = 2790575873233453676L;
    /**
     * uid
     */
    public long uid;
    /**
     * 客户端版本
     */
    public int clientProfileVersion = -1;
    /**
     * 服务器版本
     */
    public int serverProfileVersion = -1;
    /**
     * 客户端头像版本号
     */
    public int clientThumbAvatarVersion = -1;
    /**
     * Parceled by PersonalBaseInfo right after the thumbnail avatar version. It is kept separate
     * from that counter.
     */
    public int clientAvatarVersion = -1;
    /**
     * 服务器头像版本号
     */
    public int serverAvatarVersion = -1;
    /**
     * 上次同步时间
     */
    public long lastSycTime = -1;

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("PersonalVersion[")
                .append("uid=").append(uid)
                .append(", clientProfileVersion=").append(clientProfileVersion)
                .append(", serverProfileVersion=").append(serverProfileVersion)
                .append(", clientThumbAvatarVersion=").append(clientThumbAvatarVersion)
                .append(", clientAvatarVersion=").append(clientAvatarVersion)
                .append(", serverAvatarVersion=").append(serverAvatarVersion)
                .append(", lastSycTime=").append(lastSycTime)
                .append("]");
        return buffer.toString();
    }
}
