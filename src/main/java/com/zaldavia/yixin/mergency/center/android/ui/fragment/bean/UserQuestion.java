/*
 * Models a question with its text, author, counters, and image and audio attachment lists, and
 * uses upid as its identity for equality. Most accessors are synchronized on the instance. The
 * isRead, isEnd and audioarr accessors are not, so only the synchronized ones are guarded by the
 * object's lock.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

import java.util.ArrayList;

public class UserQuestion {
	private String upid;// 问题id
	private String isEnd;//是否加精
	private String isRead;//消息推送后用到，是否已经看过该问题

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getIsEnd() {
		return isEnd;
	}

	public void setIsEnd(String isEnd) {
		this.isEnd = isEnd;
	}

	@Override
	public boolean equals(Object o) {
		// A UserQuestion is equal only to another UserQuestion with the same upid, and a null or
		// other-type argument returns false directly. The other question's upid must be non-null,
		// because its getUpid() result is dereferenced.
		if (o instanceof UserQuestion) {
			UserQuestion userQuestion = (UserQuestion) o;
			return userQuestion.getUpid().equals(this.getUpid());
		}
		return false;
	}

	/**
	 * Because AudioArr is non-static, it holds a reference to its enclosing UserQuestion and is
	 * constructed as question.new AudioArr().
	 */
	public class AudioArr {
		public String getFileid() {
			return fileid;
		}

		public void setFileid(String fileid) {
			this.fileid = fileid;
		}

		private String fileid;
	}

	private String username;// 姓名
	private String imgversion;// 图片缓存版本号

	public ArrayList<AudioArr> getAudioarr() {
		return audioarr;
	}

	public void setAudioarr(ArrayList<AudioArr> audioarr) {
		this.audioarr = audioarr;
	}

	private ArrayList<AudioArr> audioarr;
	private String content;// 问题内容
	private String createDate;// 创建日期
	private String nums;// 回答次数
	private ArrayList<ImgArr> imgarr;// 图片
	private String imgsign;// 查询图片最新版本
	private String audiosign;// 查询音频最新版本

	@Override
	public String toString() {
		// Leaves out isRead, isEnd and audioarr, and prints imgarr through the list's own
		// toString.
		return "UserQuestion [upid=" + upid + ", username=" + username
				+ ", imgversion=" + imgversion + ", content=" + content
				+ ", createDate=" + createDate + ", nums=" + nums + ", imgarr="
				+ imgarr + ", imgsign=" + imgsign + ", audiosign=" + audiosign
				+ "]";
	}

	public synchronized String getUpid() {
		return upid;
	}

	public synchronized void setUpid(String upid) {
		this.upid = upid;
	}

	public synchronized String getUsername() {
		return username;
	}

	public synchronized void setUsername(String username) {
		this.username = username;
	}

	public synchronized String getImgversion() {
		return imgversion;
	}

	public synchronized void setImgversion(String imgversion) {
		this.imgversion = imgversion;
	}

	public synchronized String getContent() {
		return content;
	}

	public synchronized void setContent(String content) {
		this.content = content;
	}

	public synchronized String getCreateDate() {
		return createDate;
	}

	public synchronized void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public synchronized String getNums() {
		return nums;
	}

	public synchronized void setNums(String nums) {
		this.nums = nums;
	}

	/**
	 * The lock covers only the read of the reference, and the returned list is shared with the
	 * caller after that.
	 */
	public synchronized ArrayList<ImgArr> getImgarr() {
		return imgarr;
	}

	public synchronized void setImgarr(ArrayList<ImgArr> imgarr) {
		this.imgarr = imgarr;
	}

	public synchronized String getImgsign() {
		return imgsign;
	}

	public synchronized void setImgsign(String imgsign) {
		this.imgsign = imgsign;
	}

	public synchronized String getAudiosign() {
		return audiosign;
	}

	public synchronized void setAudiosign(String audiosign) {
		this.audiosign = audiosign;
	}
}
