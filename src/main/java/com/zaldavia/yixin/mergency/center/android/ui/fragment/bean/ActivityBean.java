/*
 * Serializable holder for one activity record, with every value kept as a String exactly as set,
 * including times, money amounts and people count. Setters and getters only store and return
 * fields, with no checks or conversion. Callers therefore parse numbers and times themselves, and
 * any field may be null until set.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

import java.io.Serializable;

/**
 * Being Serializable lets a whole instance go into an Intent extra or Bundle and be read back.
 */
public class ActivityBean implements Serializable {
	/**
	 * Begin and finish times are plain strings; no format, and no order between them, is enforced.
	 */
	private String activity_time_begin;
	private String activity_time_finish;
	/**
	 * apply_state and apply_time are stored independently; nothing ties a state to its time.
	 */
	private String apply_state;
	private String apply_time;
	private String content;
	private String expression_form;
	private String id;
	private String img_url;
	private String linkman;
	/**
	 * money and people_nums are strings, so arithmetic needs parsing first, and non-numeric text
	 * is stored unchanged.
	 */
	private String money;
	private String money_purpose;
	private String name;
	private String org_id;
	private String people_nums;
	private String phone;
	public void setActivity_time_begin(String activity_time_begin) {
		this.activity_time_begin = activity_time_begin;
	}
	public void setActivity_time_finish(String activity_time_finish) {
		this.activity_time_finish = activity_time_finish;
	}
	public void setApply_state(String apply_state) {
		this.apply_state = apply_state;
	}
	public void setApply_time(String apply_time) {
		this.apply_time = apply_time;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setExpression_form(String expression_form) {
		this.expression_form = expression_form;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public void setMoney_purpose(String money_purpose) {
		this.money_purpose = money_purpose;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOrg_id(String org_id) {
		this.org_id = org_id;
	}
	public void setPeople_nums(String people_nums) {
		this.people_nums = people_nums;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getActivity_time_begin() {
		return activity_time_begin;
	}
	public String getActivity_time_finish() {
		return activity_time_finish;
	}
	public String getApply_state() {
		return apply_state;
	}
	public String getApply_time() {
		return apply_time;
	}
	public String getContent() {
		return content;
	}
	public String getExpression_form() {
		return expression_form;
	}
	public String getId() {
		return id;
	}
	public String getImg_url() {
		return img_url;
	}
	public String getLinkman() {
		return linkman;
	}
	public String getMoney() {
		return money;
	}
	public String getMoney_purpose() {
		return money_purpose;
	}
	public String getName() {
		return name;
	}
	public String getOrg_id() {
		return org_id;
	}
	public String getPeople_nums() {
		return people_nums;
	}
	public String getPhone() {
		return phone;
	}
	
	
}
