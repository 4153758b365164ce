/*
 * Wraps one path string in an accessor pair and prints it as UrlPath{urlpath='...'}.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

/**
 * @description 返回服务器照片路径类
 */
public class UrlPath{
	private String urlpath;
	
	public void setUrlpath(String urlpath) {
		this.urlpath = urlpath;
	}
	
	public String getUrlpath() {
		return urlpath;
	}
	
	@Override
	public String toString() {
		return "UrlPath{" +
				"urlpath='" + urlpath + '\'' +
				'}';
	}
}
