/*
 * Plain holder for one person's id, name, phone, two version numbers, image addresses and friend
 * flag, with unsynchronized accessors and no equals override, so two instances with the same uid
 * still compare by identity.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

/**
 * 
 * 
 * @category 我身边的草民
 * 
 * 
 */
public class OwerStrawPerson {

	/**
	 * Stored as an int, not a boolean, so any integer passes through setIs_friend unchanged.
	 */
	private int is_friend;// 当前草民是否添加好友了

	private String mobile;// 电话号码

	private String name;// 名字

	private int pav;// 单个好友寻人版本号

	private int piv;// 单个好友寻人最新版本号

	/**
	 * privilege_id is kept as a String while uid is a long; the two are separate values and
	 * neither is derived from the other here.
	 */
	private String privilege_id;// 草民pid

	private String source_image_url;// 原图地址

	private String thumbnail_image_url;// 缩略图地址

	private long uid;// 草民id

	/**
	 * String fields are wrapped in single quotes, so a missing name prints as name='null'.
	 */
	@Override
	public String toString() {
		return "OwerStrawPerson{" +
			"mobile='" + mobile + '\'' +
			", name='" + name + '\'' +
			", pav=" + pav +
			", piv=" + piv +
			", privilege_id='" + privilege_id + '\'' +
			", source_image_url='" + source_image_url + '\'' +
			", thumbnail_image_url='" + thumbnail_image_url + '\'' +
			", uid=" + uid +
			", is_friend=" + is_friend +
			'}';
	}

	public int getIs_friend() {
		return is_friend;
	}

	public void setIs_friend(int is_friend) {
		this.is_friend = is_friend;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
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

	public String getPrivilege_id() {
		return privilege_id;
	}

	public void setPrivilege_id(String privilege_id) {
		this.privilege_id = privilege_id;
	}

	public String getSource_image_url() {
		return source_image_url;
	}

	public void setSource_image_url(String source_image_url) {
		this.source_image_url = source_image_url;
	}

	public String getThumbnail_image_url() {
		return thumbnail_image_url;
	}

	public void setThumbnail_image_url(String thumbnail_image_url) {
		this.thumbnail_image_url = thumbnail_image_url;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}
}
