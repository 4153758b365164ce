/*
 * Carries pav, piv and uid, the same-named numeric fields found in MyFriendsBaseInfo, with plain
 * unsynchronized accessors and no equals, so instances compare by identity.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

public class MyFriendVersion {

	private int pav;

	private int piv;

	private long uid;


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


	public long getUid() {
		return uid;
	}


	public void setUid(long uid) {
		this.uid = uid;
	}


	
	@Override
	public String toString() {
		return "MyFriendVersion [pav=" + pav + ", piv=" + piv + ", uid=" + uid
				+ "]";
	}
}
