package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Map marker state for one monitored user; equality depends only on user_id.
 */
public class MonitoringBean implements Serializable{
	private static final long serialVersionUID = 1136008366317184560L;
	private long user_id;
	private String name;
	private String mobile;
	private int pav;
	private int piv;  
	/**
	 * linkman_flag values are 0 stranger, 1 friend, 2 contact, 3 organisation admin and 4 rescue
	 * centre admin.
	 */
	private int linkman_flag;//用户关系，0-陌生人，1-好友，2-联络人，3-组织管理员，4-救援中心管理员
	/**
	 * type is 1 for android, 2 for ios and 3 for a third-party platform.
	 */
	private int type;//平台类型,1:android,2:ios,3:第三方平台
	/**
	 * on_off is 0 offline and 1 online; on_time is empty while the user is online.
	 */
	private int on_off;//在线状态 0:离线，1在线
	private String on_time;//上线时间，在线用户该值为空
	private String addresstime;// 时间
	private String disappear_time;// 失踪开始时间
	/**
	 * The three flags are client-side UI state, defaults not moving, not in danger and shown.
	 */
	private boolean isMoving=false; 
	private boolean isDanger=false; 
	private boolean isShow = true;//marker显示或不显示
	/**
	 * @return the addresstime
	 */
	public String getAddresstime() {
		return addresstime;
	}
	/**
	 * @param addresstime the addresstime to set
	 */
	public void setAddresstime(String addresstime) {
		this.addresstime = addresstime;
	}
	/**
	 * gps is an untyped number list; its order and length are not checked here.
	 */
	private List<Double> gps; //Gps

	private String address;// 地址

	/**
	 * @return the user_id
	 */
	public long getUser_id() {
		return user_id;
	}
	/**
	 * @param user_id the user_id to set
	 */
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
	/**
	 * @return the disappear_time
	 */
	public String getDisappear_time() {
		return disappear_time;
	}
	/**
	 * @param disappear_time the disappear_time to set
	 */
	public void setDisappear_time(String disappear_time) {
		this.disappear_time = disappear_time;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the mobile
	 */
	public String getMobile() {
		return mobile;
	}
	/**
	 * @param mobile the mobile to set
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	/**
	 * @return the pav
	 */
	public int getPav() {
		return pav;
	}
	/**
	 * @param pav the pav to set
	 */
	public void setPav(int pav) {
		this.pav = pav;
	}
	/**
	 * @return the piv
	 */
	public int getPiv() {
		return piv;
	}
	/**
	 * @param piv the piv to set
	 */
	public void setPiv(int piv) {
		this.piv = piv;
	}
	/**
	 * @return the linkman_flag
	 */
	public int getLinkman_flag() {
		return linkman_flag;
	}
	/**
	 * @param linkman_flag the linkman_flag to set
	 */
	public void setLinkman_flag(int linkman_flag) {
		this.linkman_flag = linkman_flag;
	}
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * @return the on_off
	 */
	public int getOn_off() {
		return on_off;
	}
	/**
	 * @param on_off the on_off to set
	 */
	public void setOn_off(int on_off) {
		this.on_off = on_off;
	}
	/**
	 * @return the on_time
	 */
	public String getOn_time() {
		return on_time;
	}
	/**
	 * @param on_time the on_time to set
	 */
	public void setOn_time(String on_time) {
		this.on_time = on_time;
	}
	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}
	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}
	@Override
	public String toString() {
		// disappear_time and the three flags are not part of this string.
		return "MonitoringBean [user_id=" + user_id + ", name=" + name
				+ ", mobile=" + mobile + ", pav=" + pav + ", piv=" + piv
				+ ", linkman_flag=" + linkman_flag + ", type=" + type
				+ ", on_off=" + on_off + ", on_time=" + on_time
				+ ", addresstime=" + addresstime + ", gps=" + getGps()
				+ ", address=" + address + "]";
	}
	
	/**
	 * Two beans with the same user_id are equal whatever their position or status, so contains and
	 * remove on a MonitoringList match by user. hashCode is not overridden, so hash-based
	 * collections will not group equal beans.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isEquals = false;
		// A null or different type gives false, because instanceof is false for null.
		if(o instanceof MonitoringBean){
			MonitoringBean o1 = (MonitoringBean)o; 
			if (o1.getUser_id()==this.getUser_id()) {
				isEquals=true;
			}
		}
		return isEquals;
	}
	/**
	 * @return the isDanger
	 */
	public boolean isDanger() {
		return isDanger;
	}
	/**
	 * @param isDanger the isDanger to set
	 */
	public void setDanger(boolean isDanger) {
		this.isDanger = isDanger;
	}
	/**
	 * @return the gps
	 */
	public List<Double> getGps() {
		return gps;
	}
	/**
	 * @param gps the gps to set
	 */
	public void setGps(List<Double> gps) {
		this.gps = gps;
	}
	/**
	 * @return the isMoving
	 */
	public boolean isMoving() {
		return isMoving;
	}
	/**
	 * @param isMoving the isMoving to set
	 */
	public void setMoving(boolean isMoving) {
		this.isMoving = isMoving;
	}
	/**
	 * @return the isShow
	 */
	public boolean isShow() {
		return isShow;
	}
	/**
	 * @param isShow the isShow to set
	 */
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	
	

}
