/*
 * Pairs a long dt with a list of Double gps values, with plain accessors and a toString that
 * prints both.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

import java.util.List;

public class RouteBean{
	private long dt;
	private List<Double> gps;
	
	public long getDt() {
		return dt;
	}
	public void setDt(long dt) {
		this.dt = dt;
	}
	public List<Double> getGps() {
		return gps;
	}
	public void setGps(List<Double> gps) {
		this.gps = gps;
	}
	@Override
	public String toString() {
		return "RouteBean [dt=" + dt + ", gps=" + gps + "]";
	}
	
}
