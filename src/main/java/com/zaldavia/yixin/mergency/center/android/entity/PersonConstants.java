/*
 * Integer codes shared by person, contact and notification code: user roles, gender, doctor
 * certification and titles, contact groups, blood types, avatar size, and friend notification
 * types and statuses, plus sync intervals in milliseconds. Values are plain ints, so nothing stops
 * a code from one group being passed where another group is expected.
 */
package com.zaldavia.yixin.mergency.center.android.entity;

public interface PersonConstants {
  //发现联系人的时间差
    public static final int FIND_NEAR_USER_TIME_DIFFERENCE = 5 * 60 * 1000; //5分钟的时间差
    //会话中的特殊角色
    public static final int USER_ROLE_GROUP_TALK = -1; //群会话
    /**
     * Special roles are negative (-1 to -3), so they never collide with the real user roles 1 to 3
     * below.
     */
    public static final int USER_ROLE_ADD_ICON = -3; //添加按钮icon角色
    public static final int USER_ROLE_DELETE_ICON = -2; //删除按钮icon角色

    /**
     * <用户角色>
     */
    public static final int USER_ROLE_NORMAL = 1;    // <普通用户>
    public static final int USER_ROLE_DOCTOR = 2;   // <医生>
    public static final int USER_ROLE_PUBLIC = 3;    // <普通公众号>

    public static final int GENDER_NONE = 0;    //<性别:未知>
    public static final int GENDER_MAN = 1;    //<性别:男   >
    public static final int GENDER_WOMAN = 2;    //<性别:女   >

    public static final int VERIFY_CONTENT_MAX_LENGTH = 30;   //<验证消息最大长度  >

    public static final int AUTO_DOCTOR_NO = 0;    //<医生认证:未认证>
    public static final int AUTO_DOCTOR_YES = 1;    //<医生认证:已认证>
    public static final int AUTO_DOCTOR_DOING = 2;    //<医生认证:正在审核>
    public static final int AUTO_DOCTOR_NO_PASS = 3;    //<医生认证:审核没有通过>
    /**
     * Jumps to 11 after 0 to 3, leaving 4 to 10 unused in this group.
     */
    public static final int AUTO_DOCTOR_OK1 = 11;    //<医生认证:审核通过一级>

    public static final int SUB_ROLE_NORMAL = 0;    //<普通>
    /**
     * Sub-roles 11 to 13 sit apart from 0, the plain sub-role.
     */
    public static final int SUB_ROLE_HREP = 11;    //<护士>
    public static final int SUB_ROLE_DIETICIAN = 12;    //<营养师>
    public static final int SUB_ROLE_HYGIENIST = 13;    //<健康管理师>

    /**
     * Titles run 1 to 6 in the order listed, with 1 meaning not certified.
     */
    public static final int DTITLE_ONE = 1;    //<未认证>
    public static final int DTITLE_TWO = 2;    //<助理医师>
    public static final int DTITLE_THREE = 3;    //<医师>
    public static final int DTITLE_FOUR = 4;    //<主治医师>
    public static final int DTITLE_FIVE = 5;    //<副主任医师>
    public static final int DTITLE_SIX = 6;    //<主任医师>

    /**
     * 5 × 60 × 1000 = 300,000 ms.
     */
    public static final int SYNC_USERINFO_LEAST_TIME = 5 * 60 * 1000;  // <同步userinfo最少时间5分钟>

    /**
     * 1 × 60 × 1000 = 60,000 ms.
     */
    public static final int GET_LINKMAN_ON_TIME_DIFFERENCE = 1 * 60 * 1000; //1分钟的时间差

    public static final int SYNC_FANS_COUNT_LEAST_TIME = 5 * 60 * 1000;// < 同步粉丝和点赞数最少时间5分钟>
    public static final int ISFORBID_USER_YES = 1;    //<是否设置禁言1，是 >
    public static final int ISFORBID_USER_NO = 0;    //<是否设置禁言0，否>

    /*****************************************************************************
     * 联系人分组用到字段
     *****************************************************************************/
    public static final int FRIEND_GROUP_TYPE_NORMAL = 1;    // <联系人分组：未分组>
    /**
     * Groups run 1 to 9 with no gaps.
     */
    public static final int FRIEND_GROUP_TYPE_DOCTOR = 2;    // <联系人分组：已认证>
    public static final int FRIEND_GROUP_TYPE_PUBLIC = 3;    // <联系人分组：公众号>
    public static final int FRIEND_GROUP_TYPE_FAMILY_DOCTOR = 4;    // <联系人分组：我的家庭医生>
    public static final int FRIEND_GROUP_TYPE_PATIENT = 5;    // <联系人分组：我的病人>
    public static final int FRIEND_GROUP_TYPE_RELATIVES = 6;    // <联系人分组：我的亲属>
    public static final int FRIEND_GROUP_TYPE_FASTFRIEND = 7;    // <联系人分组：附近联系人>
    public static final int FRIEND_GROUP_TYPE_INTEREST = 8;    // <联系人分组：我的兴趣联系人>
    public static final int FRIEND_GROUP_TYPE_BELIEF = 9;    // <联系人分组：我的信仰联系人>
    
    /**
     * 0 is the catch-all value, and A, B, AB and O take 1 to 4.
     */
    public static final int BLOOD_OTHER = 0; // <其他血型>
    public static final int BLOOD_A = 1; // <A型>
    public static final int BLOOD_B = 2; // <B型>
    public static final int BLOOD_AB = 3; // <AB型>
    public static final int BLOOD_O = 4; // <O型>

    /*****************************************************************************
     * 头像相关的基本信息
     *****************************************************************************/
    public static final int AVATAR_THUMB_WIDTH = 100; // <头像缩略图的宽>
    /**
     * Thumbnails are square, 100 by 100.
     */
    public static final int AVATAR_THUMB_HEIGHT = 100; // <头像缩略图的高>
    
    /*****************************************************************************
     * 定义好友通知中直接相关字段
     *****************************************************************************/
    public static final int FRIEND_NOTIFY_TYPE_MYDOCTOR_VERIFY = 1; // <类型:我的医生验证通知>
    /**
     * Type values 1 to 3 match the codes noted on FriendNotify.type.
     */
    public static final int FRIEND_NOTIFY_TYPE_VERIFY = 2; // <类型:验证通知>
    public static final int FRIEND_NOTIFY_TYPE_ADD = 3; // <类型:添加通知>
    
    /**
     * Status values 1 to 6 match the codes noted on FriendNotify.status.
     */
    public static final int FRIEND_NOTIFY_STATUS_MYDOCTOR_VERIFY = 1; // <状态:我的医生验证通过>
    public static final int FRIEND_NOTIFY_STATUS_VERIFY = 2; // <状态:验证通过>
    public static final int FRIEND_NOTIFY_STATUS_WAITVERIFY = 3; // <状态:等待验证>
    public static final int FRIEND_NOTIFY_STATUS_ADD = 4; // <状态:我的医生添加成功>
    public static final int FRIEND_NOTIFY_STATUS_HAS_FRIEND = 5; // <状态:已有好友>
    public static final int FRIENT_NOTIFY_STATUS_HAS_MYPATIENT = 6; // <状态:已有患者>
    
    /**
     * 0 means unread and 1 means read.
     */
    public static final int FRIEND_NOTIFY_READ_STATUS_NO = 0; // <未读>
    public static final int FRIEND_NOTIFY_READ_STATUS_YES = 1; // <已读>
}
