/*
 * Plain holder for a user's login name, password, server session, privilege id, permission and
 * numeric uid. Callers set the public fields directly, and toString joins them into one
 * "name=value" line for logging.
 */
package com.zaldavia.yixin.mergency.center.android.entity;

/*
 * 账户信息内容
 */

public class Account{
	
	public String loginName;           // 注册用户名(登录名)
    public String loginPwd;            // 注册密码
    public String session;             // 用于与服务器交互的session
    public String privilege_id;        // 用户申请的某个权限id
    public String permission;          // 用户权限
    public long   uid;                 // 实际通讯中的用户唯一编号

    /**
     * Leaves every String field null and uid at 0 until the caller fills them in.
     */
    public Account(){}               /**< 默认的构造函数 */

    /*****************************************************************************
     * 输出该对象的文本格式.
     ******************************************************************************/
    @Override
    public String toString(){

        // 输出所有属性内容
        StringBuilder sb = new StringBuilder();
        // Values are appended as they are, so an unset field prints as "null" and an unset uid
        // prints as 0.
        sb.append("loginName=").append(loginName)
		.append(", loginPwd=").append(loginPwd)
		.append(", session=").append(session)
		.append(", uid=").append(uid)
		.append(", session=").append(session)
		.append(", privilege_id=").append(privilege_id)
		.append(", permission=").append(permission);

        return sb.toString();

    }

}
