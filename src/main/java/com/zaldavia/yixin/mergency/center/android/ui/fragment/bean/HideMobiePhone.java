/*
 * Wraps one mobile string; getMobie and setMobie read and write the mobile field under the
 * instance lock.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

public class HideMobiePhone {

	private String mobile;
	

	public synchronized String getMobie() {
		return mobile;
	}

	public synchronized void setMobie(String mobie) {
		this.mobile = mobie;
	}

	@Override
	public String toString() {
		return "HideMobiePhone [mobie=" + mobile + "]";
	}

	
}
