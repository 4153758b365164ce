/*
 * Bean for one user entry in an add-new-friend result, with a getter and setter for each private
 * field. AddNewFriendResult is just an ArrayList of these entries.
 */
package com.zaldavia.yixin.mergency.center.android.entity;

/**
 * 添加新朋友中的用户信息列表
 *
 */
public class AddNewFriendInfo {
	
	/**命中该用户的成员信息ID*/
	private int info_id;
	/**用户ID*/
	private long uid;
	/**用户的名字*/
	private String name;
	/**用户的照片签名*/
	private int pav;
	/**用户的个人信息版本*/
	private int piv;
	/**添加时间*/
	private String add_time;
	
	/**
	 * The add time is kept as the raw string it was given; nothing here parses or checks its
	 * format.
	 */
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public int getInfo_id() {
		return info_id;
	}
	public void setInfo_id(int info_id) {
		this.info_id = info_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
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
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}

}
