/*
 * Holds one friend's profile fields, a location list, a selection flag and the extra level and
 * is_hunter values. Its equals matches entries by uid alone, so list lookups such as contains or
 * remove find a friend whatever its other fields hold.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

import java.util.ArrayList;

/**
 * 
 * 
 * @category 所有好友的基础信息
 * 
 * 
 */
public class MyFriendsBaseInfo {

	private String mobile;// 电话号码

	private String name;// 名字

	private int piv;// 单个好友寻人版本号

	private int pav;// 单个好友寻人历史版本号

	// 用户PID
	private String privilege_id;

	/**
	 * Kept as a String, so the verification mode is compared as text like "2", not as a number.
	 */
	private String check_type;// 好友验证方式(0:不用验证，直接添加;1:只验证,不需要输入信息;2:需要验证验证信息; 3:拒绝访问)

	private ArrayList<Double> gps;// 当前好友的Gps

	private long uid;

	/**
	 * Defaults to false and changes only through setChecked; toString includes it.
	 */
	private boolean isChecked;//是否被选种
	
	//联络人
	private String level;
	private int is_hunter;

	/**
	 * Unlike the synchronized accessors below, level, isChecked, uid and is_hunter are read and
	 * written without the instance lock.
	 */
	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	

	public synchronized String getName() {
		return name;
	}

	public synchronized void setName(String name) {
		this.name = name;
	}

	public synchronized String getMobile() {
		return mobile;
	}

	public synchronized void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public synchronized int getPiv() {
		return piv;
	}

	public synchronized void setPiv(int piv) {
		this.piv = piv;
	}

	public synchronized int getPav() {
		return pav;
	}

	public synchronized void setPav(int pav) {
		this.pav = pav;
	}

	public synchronized String getPrivilege_id() {
		return privilege_id;
	}

	public synchronized void setPrivilege_id(String privilege_id) {
		this.privilege_id = privilege_id;
	}

	public synchronized String getCheck_type() {
		return check_type;
	}

	public synchronized void setCheck_type(String check_type) {
		this.check_type = check_type;
	}

	public synchronized ArrayList<Double> getGps() {
		return gps;
	}

	public synchronized void setGps(ArrayList<Double> gps) {
		this.gps = gps;
	}
	
	

	/**
	 * Compares uid only: uid 5 named A and uid 5 named B are equal, while null or any other type
	 * fails the instanceof test and returns false.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isEquals = false;
		if(o instanceof MyFriendsBaseInfo){
			MyFriendsBaseInfo o1 = (MyFriendsBaseInfo)o; 
			if (o1.getUid()==this.getUid()) {
				isEquals=true;
			}
		}
		return isEquals;
	}

	/**
	 * @return the isChecked
	 */
	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * @param isChecked the isChecked to set
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * @return the uid
	 */
	public long getUid() {
		return uid;
	}

	/**
	 * @param uid the uid to set
	 */
	public void setUid(long uid) {
		this.uid = uid;
	}

	/**
	 * Lists uid first and does not print level or is_hunter.
	 */
	@Override
	public String toString() {
		return "MyFriendsBaseInfo [uid=" + uid + ", name=" + name
				+ ", mobile=" + mobile + ", piv=" + piv + ", pav=" + pav + ", privilege_id="
				+ privilege_id + ", check_type=" + check_type
				+ ", gps=" + gps + ", isChecked=" + isChecked + "]";
	}

	public int getIs_hunter() {
		return is_hunter;
	}

	public void setIs_hunter(int is_hunter) {
		this.is_hunter = is_hunter;
	}

}
