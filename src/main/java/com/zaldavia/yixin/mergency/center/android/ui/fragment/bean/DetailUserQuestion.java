/*
 * Carries one question as a plain data holder: the asker, the text and state, media signatures and
 * version, the attached audio and image file lists, and the replies grouped as a list of lists.
 * Data only moves in through the setters and out through the getters or toString, and nothing here
 * checks or derives a value. Every getter and setter, including those of the inner AudioArr, is
 * synchronized on its own instance.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

import java.util.ArrayList;

public class DetailUserQuestion {

	private String audiosign;// return 评论声音签名

	private String createDate;// return 创建时间

	private String imgsign;// return 图片签名

	private String imgversion;// return 图片版本号

	/**
	 * Kept as a String, so a count like "12" must be parsed by the caller before any arithmetic.
	 */
	private String nums;// return 评论等回复的数量

	private String question;// return 问题

	private String question_state;// return 问题状态

	private long uid;// return 问题创建者id
	
	private String username;// return 用户名称
	
	private ArrayList<AudioArr> audioarr;//return 音频列表

	private ArrayList<ImgArr> imgarr;//return 图片列表

	/**
	 * Each outer element is itself an ArrayList of AnswerList, so reading one reply takes two
	 * indexes, e.g. getList().get(0).get(1).
	 */
	private ArrayList<ArrayList<AnswerList>> list;//return 评论列表

	
	
	/**
	 * Not synchronized, unlike the accessors, and it prints the three lists through their own
	 * toString.
	 */
	@Override
	public String toString() {
		return "DetailUserQuestion [audiosign=" + audiosign + ", createDate="
				+ createDate + ", imgsign=" + imgsign + ", imgversion="
				+ imgversion + ", nums=" + nums + ", question=" + question
				+ ", question_state=" + question_state + ", uid=" + uid
				+ ", username=" + username + ", audioarr=" + audioarr
				+ ", imgarr=" + imgarr + ", list=" + list + "]";
	}

	public synchronized String getAudiosign() {
		return audiosign;
	}

	public synchronized void setAudiosign(String audiosign) {
		this.audiosign = audiosign;
	}

	public synchronized String getCreateDate() {
		return createDate;
	}

	public synchronized void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public synchronized String getImgsign() {
		return imgsign;
	}

	public synchronized void setImgsign(String imgsign) {
		this.imgsign = imgsign;
	}

	public synchronized String getImgversion() {
		return imgversion;
	}

	public synchronized void setImgversion(String imgversion) {
		this.imgversion = imgversion;
	}

	public synchronized String getNums() {
		return nums;
	}

	public synchronized void setNums(String nums) {
		this.nums = nums;
	}

	public synchronized String getQuestion() {
		return question;
	}

	public synchronized void setQuestion(String question) {
		this.question = question;
	}

	public synchronized String getQuestion_state() {
		return question_state;
	}

	public synchronized void setQuestion_state(String question_state) {
		this.question_state = question_state;
	}

	public synchronized long getUid() {
		return uid;
	}

	public synchronized void setUid(long uid) {
		this.uid = uid;
	}

	public synchronized String getUsername() {
		return username;
	}

	public synchronized void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes to it show up here
	 * without taking this object's lock.
	 */
	public synchronized ArrayList<AudioArr> getAudioarr() {
		return audioarr;
	}

	public synchronized void setAudioarr(ArrayList<AudioArr> audioarr) {
		this.audioarr = audioarr;
	}

	public synchronized ArrayList<ImgArr> getImgarr() {
		return imgarr;
	}

	public synchronized void setImgarr(ArrayList<ImgArr> imgarr) {
		this.imgarr = imgarr;
	}

	public synchronized ArrayList<ArrayList<AnswerList>> getList() {
		return list;
	}

	public synchronized void setList(ArrayList<ArrayList<AnswerList>> list) {
		this.list = list;
	}

/**
 * A non-static inner class, so each AudioArr keeps a reference to an enclosing DetailUserQuestion
 * and is created through one, e.g. question.new AudioArr().
 */
public class AudioArr{
	@Override
	public String toString() {
		return "AudioArr [fileid=" + fileid + "]";
	}

	private String fileid;
	
	
	public synchronized String getFileid() {
		return fileid;
	}

	public synchronized void setFileid(String fileid) {
		this.fileid = fileid;
	}


	
}
	
}
