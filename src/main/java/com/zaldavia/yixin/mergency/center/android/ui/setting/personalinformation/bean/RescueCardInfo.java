/*
 * Holds a rescue card's health details as plain strings, together with its list of emergency
 * contacts, each a Man. Every getter and setter here is synchronized on its own object, so a card
 * and each of its contacts lock separately.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting.personalinformation.bean;

import java.util.ArrayList;

public class RescueCardInfo {
	private String height;	//身高
	private String weight;	//体重
	private String blood;	//血型
	private String allergic_drug;	//过敏药
	private String chronic_disease;	//慢性病
	private String surgery;			//手术
	
	/**
	 * getMan and setMan pass this list itself rather than a copy, so every holder of the reference
	 * sees the same changes.
	 */
	private ArrayList<Man> man; //联系人
	
	@Override
	public String toString() {
		// The printed label is SetRescueCard rather than the class name, and the contact list
		// prints through Man.toString.
		return "SetRescueCard [height=" + height + ", weight=" + weight
				+ ", blood=" + blood + ", allergic_drug=" + allergic_drug
				+ ", chronic_disease=" + chronic_disease + ", surgery="
				+ surgery + ", man=" + man + "]";
	}
	public synchronized String getHeight() {
		return height;
	}
	public synchronized void setHeight(String height) {
		this.height = height;
	}
	public synchronized String getWeight() {
		return weight;
	}
	public synchronized void setWeight(String weight) {
		this.weight = weight;
	}
	public synchronized String getBlood() {
		return blood;
	}
	public synchronized void setBlood(String blood) {
		this.blood = blood;
	}
	public synchronized String getAllergic_drug() {
		return allergic_drug;
	}
	public synchronized void setAllergic_drug(String allergic_drug) {
		this.allergic_drug = allergic_drug;
	}
	public synchronized String getChronic_disease() {
		return chronic_disease;
	}
	public synchronized void setChronic_disease(String chronic_disease) {
		this.chronic_disease = chronic_disease;
	}
	public synchronized String getSurgery() {
		return surgery;
	}
	public synchronized void setSurgery(String surgery) {
		this.surgery = surgery;
	}
	public synchronized ArrayList<Man> getMan() {
		return man;
	}
	public synchronized void setMan(ArrayList<Man> man) {
		this.man = man;
	}
	
	/**
	 * As a non-static inner class, each Man keeps a reference to the RescueCardInfo that created
	 * it and can only be built through one.
	 */
	public class Man{
		private String linkman_name; //紧急联系人姓名
		private String createDate;	//添加联系人的创建日期
		private String phone;	//联系方式
		private long linkman_id;//联系人ID
		@Override
		public boolean equals(Object o) {
			// Equality depends only on linkman_id: two contacts with id 7 but different names are
			// equal, so ArrayList contains and remove treat them as the same entry.
			if(o instanceof Man){
				Man bean = (Man) o;
				if(bean.getLinkman_id() == getLinkman_id()){
					return true;
				}
			}
			return false;
		}
		public synchronized String getLinkman_name() {
			return linkman_name;
		}
		public synchronized void setLinkman_name(String linkman_name) {
			this.linkman_name = linkman_name;
		}
		public synchronized String getCreateDate() {
			return createDate;
		}
		public synchronized void setCreateDate(String createDate) {
			this.createDate = createDate;
		}
		public synchronized String getPhone() {
			return phone;
		}
		public synchronized void setPhone(String phone) {
			this.phone = phone;
		}
		public synchronized long getLinkman_id() {
			return linkman_id;
		}
		public synchronized void setLinkman_id(long linkman_id) {
			this.linkman_id = linkman_id;
		}
		@Override
		public String toString() {
			return "Man [linkman_name=" + linkman_name + ", createDate="
					+ createDate + ", phone=" + phone + ", linkman_id="
					+ linkman_id + "]";
		}
		
	}
	
	
}
