/*
 * Carries the fields of one activity to publish, organization, name, start and end times,
 * headcount, content, image address and activity id, as a Serializable with plain accessors. No
 * serialVersionUID is declared, so Java derives one from the class shape and adding or changing a
 * member makes previously serialized instances fail to load.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

import java.io.Serializable;

/**
 * 
 * 
 * @category 发布活动实体
 * 
 * 
 */
public class PublishActivityBean implements Serializable{

	/**
	 * Quotes each value, so an unset field prints as 'null', e.g. active_id='null' before
	 * setActive_id is called.
	 */
	@Override
	public String toString() {
		return "PublishActivityBean{" +
			"org_id='" + org_id + '\'' +
			", name='" + name + '\'' +
			", activity_time_begin='" + activity_time_begin + '\'' +
			", activity_time_finish='" + activity_time_finish + '\'' +
			", people_nums='" + people_nums + '\'' +
			", content='" + content + '\'' +
			", img_url='" + img_url + '\'' +
			", active_id='" + active_id + '\'' +
			'}';
	}

	private String org_id;// 机构
	
	private String name;//名字
	
	/**
	 * Both times are plain strings; no format is checked and nothing compares begin with finish.
	 */
	private String activity_time_begin;//活动开始时间

	private String activity_time_finish;//活动结束时间
	
	/**
	 * A String, so a headcount such as "30" must be parsed before use.
	 */
	private String people_nums;//活动人数
	
	private String content;//活动内容
	
	private String img_url;//活动图片地址

	private String active_id; //活动id


	public String getOrg_id() {
		return org_id;
	}





	public void setOrg_id(String org_id) {
		this.org_id = org_id;
	}





	public String getName() {
		return name;
	}





	public void setName(String name) {
		this.name = name;
	}





	public String getActivity_time_begin() {
		return activity_time_begin;
	}





	public void setActivity_time_begin(String activity_time_begin) {
		this.activity_time_begin = activity_time_begin;
	}





	public String getActivity_time_finish() {
		return activity_time_finish;
	}





	public void setActivity_time_finish(String activity_time_finish) {
		this.activity_time_finish = activity_time_finish;
	}





	public String getPeople_nums() {
		return people_nums;
	}





	public void setPeople_nums(String people_nums) {
		this.people_nums = people_nums;
	}





	public String getContent() {
		return content;
	}





	public void setContent(String content) {
		this.content = content;
	}





	public String getImg_url() {
		return img_url;
	}



	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getActive_id() {
		return active_id;
	}

	public void setActive_id(String active_id) {
		this.active_id = active_id;
	}
}
