/*
 * Contract for adding, removing and notifying UploadIconListener callbacks with a path; Observer
 * implements it with a shared list.
 */
package com.zaldavia.yixin.mergency.center.android.inteface;

public interface Watcher {

	/**
	 * 
	 * 注册监听
	 * 
	 */
	void regiesterUploadIcon(UploadIconListener mUploadIconListener);

	/**
	 * 
	 * 去掉注册
	 * 
	 */
	void unregiestUploadIcon(UploadIconListener mUploadIconListener);
	
	/**
	 * 
	 * 通知注册的监听
	 * 
	 */
	void notifyUpload(String path);

}
