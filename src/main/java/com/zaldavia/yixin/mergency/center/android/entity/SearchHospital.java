/*
 * A serializable hospital search result. Its name-only constructor leaves every other field at its
 * default.
 */
package com.zaldavia.yixin.mergency.center.android.entity;

import java.io.Serializable;

/**
 * 搜索医院的对象
 *
 */
public class SearchHospital implements Serializable{
	/**
	 * A fixed version id, so serialized instances stay readable while it is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	public int id;
	public String name;
	public String mobile;
	public String addr;
	public int docNum;//医生人数
	public String provinceId;//省份id
	public String cityId;
	public String cityName;
	public String areaId;
	public String areaName;
	
	public SearchHospital(String name){
		this.name = name;
	}
	
	public SearchHospital(){
	}
}
