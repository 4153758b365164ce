/*
 * Plain holder pairing a uid with thumbnail bytes and a data file path.
 */
package com.zaldavia.yixin.mergency.center.android.entity;

public class AvatarInfo {
	public byte[] thumbData;
	public long uid;
	public String dataPath;
}
