/*
 * Holds two flags with getters and setters: whether check-in is done (false by default) and
 * whether to show the popup (0 by default, 1 to show).
 */
package com.zaldavia.yixin.mergency.center.android.entity;

/**
 * <广告警告类>
 */

public class AdWarning  {
	public AdWarning() {
	}
	private boolean check_in = false; //true已签到
	private int warning=0;  //0 不弹窗   1弹窗
	
    public boolean getCheck_in() {
		return check_in;
	}
	public void setCheck_in(boolean check_in) {
		this.check_in = check_in;
	}
	
	public void setWarning(int warning){
    	this.warning = warning;
    }
	
    public int getWarning() {
    	return warning;
    }
}
