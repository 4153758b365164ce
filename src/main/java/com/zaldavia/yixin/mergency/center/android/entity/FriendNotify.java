/*
 * Friend notification entity keyed by uid for IndexedList. type and status take the
 * FRIEND_NOTIFY_* values from PersonConstants.
 */
package com.zaldavia.yixin.mergency.center.android.entity;

/**
 * <好友通知基本实体对象>
 * 
 */

public class FriendNotify implements Indexable {
	public long uid = -1; // <用户id>
	public PersonalBaseInfo personObj;
	public int type = -1; // <1我的医生验证通知 2验证通知 3添加通知>
	public int status = -1; // <1我的医生验证通过 2验证通过 3等待验证 4我的医生添加成功 5已有好友 6已有患者>
	public String content; // <通知内容>
    public String sysName;

    public String getDisplayName () {
        // Falls back to the uid as text, e.g. "1024", when no person info is attached.
        return personObj != null ? personObj.getDiplayName() : String.valueOf(uid);
    }

    @Override
    public String getKey() {
        // An unset uid gives the key "-1".
        return String.valueOf(uid);
    }

    @Override
    public long getTime() {
        return 0;
    }
}
