/*
 * Holds the upgrade description for a new app build in plain fields with getters and setters.
 * Nothing here parses, compares or checks these values.
 */
package com.zaldavia.yixin.mergency.center.android.entity;

/**
 * 版本升级信息
 */
public class UpdateAPKBean {
	/**
	 * 新版本下载链接
	 */
	private String download_url;
	/**
	 * 唯一版本标识
	 */
	private String update_version;
	/**
	 * 新版本升级内容描述
	 */
	private String update_description;
	/**
	 * Kept as a string and never parsed here, like update_version.
	 */
	private String min_version;
	/**
	 * 新版文件的大小
	 */
	private long file_size;
	/**
	 * 新版的上传日期
	 */
	private String upload_date;
	public String getDownload_url() {
		return download_url;
	}
	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}
	public String getUpdate_version() {
		return update_version;
	}
	public void setUpdate_version(String update_version) {
		this.update_version = update_version;
	}
	public String getUpdate_description() {
		return update_description;
	}
	public void setUpdate_description(String update_description) {
		this.update_description = update_description;
	}
	public long getFile_size() {
		return file_size;
	}
	public void setFile_size(long file_size) {
		this.file_size = file_size;
	}
	public String getUpload_date() {
		return upload_date;
	}
	public void setUpload_date(String upload_date) {
		this.upload_date = upload_date;
	}
	
	@Override
	public String toString() {
		// Lists every field except min_version.
		return "UpdateAPKBean [download_url=" + download_url
				+ ", update_version=" + update_version
				+ ", update_description=" + update_description + ", file_size="
				+ file_size + ", upload_date=" + upload_date + "]";
	}
	public String getMin_version() {
		return min_version;
	}
	public void setMin_version(String min_version) {
		this.min_version = min_version;
	}
	
}
