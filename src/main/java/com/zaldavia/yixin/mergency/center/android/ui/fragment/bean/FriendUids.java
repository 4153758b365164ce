/*
 * Holds two lists of user ids as strings, one in frienUids and one in blackUids, with plain
 * unsynchronized accessors.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FriendUids implements Serializable{
	public FriendUids() {
		
	}
	/**
	 * No access modifier, so same-package code can read or replace these lists without going
	 * through the setters.
	 */
	ArrayList<String> frienUids;
	ArrayList<String> blackUids;

	@Override
	public String toString() {
		return "FriendUids{" +
			"frienUids=" + frienUids +
			", blackUids=" + blackUids +
			'}';
	}

	public ArrayList<String> getFrienUids() {
		return frienUids;
	}

	public void setFrienUids(ArrayList<String> frienUids) {
		this.frienUids = frienUids;
	}

	public ArrayList<String> getBlackUids() {
		return blackUids;
	}

	public void setBlackUids(ArrayList<String> blackUids) {
		this.blackUids = blackUids;
	}
}
