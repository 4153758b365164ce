/*
 * Holds a count paired with a live_province_id string, with plain accessors and a toString that
 * prints both values.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

public class AllianceVolunteerBean {

	private int num;
	private String live_province_id;

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getLive_province_id() {
		return live_province_id;
	}

	public void setLive_province_id(String live_province_id) {
		this.live_province_id = live_province_id;
	}

	@Override
	public String toString() {
		return "AllianceVolunteerBean [num=" + num + ", live_province_id=" + live_province_id + "]";
	}
}
