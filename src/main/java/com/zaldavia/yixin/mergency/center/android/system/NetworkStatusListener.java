/*
 * Callback interface through which NetworkDetector reports changes in network availability.
 */
package com.zaldavia.yixin.mergency.center.android.system;

public interface NetworkStatusListener {
	public void onNetworkStatusChanged(boolean isavaliable);

}
