/*
 * Holds one answer entry, text or audio, with all values as strings. Four bulk setters fill the
 * fields for each case, in a short form and in a form that adds doctor details. Fields a bulk
 * setter does not take keep their earlier values, so reusing one instance for a different kind of
 * answer can leave old content, file or doctor fields in place. Single-field accessors are
 * synchronized on the instance.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

public class AnswerList{
	private String status;
	private String answer_doc_id;
	private String answer_content;
	private String answer_time;
	private String answer_state;
	private String answer_type;
	private String answer_file;
	private String uname;
	private String pav;
	private String rec;
	private String duty;
	private String answer_id;
	/** 这个是针对追问上的唯一id */
	private String qanswer_id;
	/**
	 * Each synchronized accessor locks this instance, so no two of them interleave on the same
	 * object.
	 */
	public synchronized String getStatus() {
		return status;
	}
	/**
	 * Sets status, content, time, type and both ids; answer_file and the doctor fields keep
	 * whatever they held before.
	 */
	public void setTextAnswer(String status, String answer_content, String answer_time, String answer_type, String answerID, String qanswer_id) {
		this.status = status;
		this.answer_content = answer_content;
		this.answer_time = answer_time;
		this.answer_type = answer_type;
		answer_id = answerID;
		this.qanswer_id = qanswer_id;
	}
	
	
	/**
	 * Audio counterpart of setTextAnswer: it stores the file instead of content and leaves
	 * answer_content untouched.
	 */
	public void setAudioAnswer(String status, String answer_time, String answer_type, String file, String answerID, String qanswer_id) {
		this.status = status;
		this.answer_time = answer_time;
		this.answer_type = answer_type;
		answer_file = file;
		answer_id = answerID;
		this.qanswer_id = qanswer_id;
	}
	
	/**
	 * Parameters follow alphabetical order of the field names. Because all of them are Strings, a
	 * swapped argument still compiles and lands in the wrong field. answer_file and qanswer_id
	 * keep their earlier values.
	 */
	public void setTextAnswerDoctor(String answer_content, 
									String answer_doc_id,
									String answer_id,
									String answer_state,
									String answer_time,
									String answer_type,
									String duty, 
									String pav, 
									String rec, 
									String status, 
									String uname) {
		this.answer_content = answer_content;
		this.answer_doc_id = answer_doc_id;
		this.answer_id = answer_id;
		this.answer_state = answer_state;
		this.answer_time = answer_time;
		this.answer_type = answer_type;
		this.duty = duty;
		this.pav = pav;
		this.rec = rec;
		this.status = status;
		this.uname = uname;
	}
	
	/**
	 * Takes answer_file in place of answer_content but puts answer_doc_id first; answer_content
	 * and qanswer_id keep their earlier values.
	 */
	public void setAudioAnswerDoctor(String answer_doc_id,
									String answer_file,
		                          String answer_id,
		                          String answer_state,
		                          String answer_time,
		                          String answer_type,
		                          String duty,
		                          String pav,
		                          String rec,
		                          String status,
		                          String uname) {
		this.answer_doc_id = answer_doc_id;
		this.answer_id = answer_id;
		this.answer_state = answer_state;
		this.answer_time = answer_time;
		this.answer_type = answer_type;
		this.duty = duty;
		this.pav = pav;
		this.rec = rec;
		this.status = status;
		this.uname = uname;
		this.answer_file = answer_file;
		
	}
	
	public synchronized void setStatus(String status) {
		this.status = status;
	}
	public synchronized String getAnswer_doc_id() {
		return answer_doc_id;
	}
	public synchronized void setAnswer_doc_id(String answer_doc_id) {
		this.answer_doc_id = answer_doc_id;
	}
	public synchronized String getAnswer_content() {
		return answer_content;
	}
	public synchronized void setAnswer_content(String answer_content) {
		this.answer_content = answer_content;
	}
	public synchronized String getAnswer_time() {
		return answer_time;
	}
	public synchronized void setAnswer_time(String answer_time) {
		this.answer_time = answer_time;
	}
	public synchronized String getAnswer_state() {
		return answer_state;
	}
	public synchronized void setAnswer_state(String answer_state) {
		this.answer_state = answer_state;
	}
	public synchronized String getAnswer_type() {
		return answer_type;
	}
	public synchronized void setAnswer_type(String answer_type) {
		this.answer_type = answer_type;
	}
	public synchronized String getAnswer_file() {
		return answer_file;
	}
	public synchronized void setAnswer_file(String answer_file) {
		this.answer_file = answer_file;
	}
	public synchronized String getUname() {
		return uname;
	}
	public synchronized void setUname(String uname) {
		this.uname = uname;
	}
	public synchronized String getPav() {
		return pav;
	}
	public synchronized void setPav(String pav) {
		this.pav = pav;
	}
	public synchronized String getRec() {
		return rec;
	}
	public synchronized void setRec(String rec) {
		this.rec = rec;
	}
	public synchronized String getDuty() {
		return duty;
	}
	public synchronized void setDuty(String duty) {
		this.duty = duty;
	}
	public synchronized String getAnswer_id() {
		return answer_id;
	}
	public synchronized void setAnswer_id(String answer_id) {
		this.answer_id = answer_id;
	}
	public synchronized String getQanswer_id() {
		return qanswer_id;
	}
	public synchronized void setQanswer_id(String qanswer_id) {
		this.qanswer_id = qanswer_id;
	}
	/**
	 * Includes every field, so a logged answer shows its whole state.
	 */
	@Override
	public String toString() {
		return "AnswerList [status=" + status + ", answer_doc_id=" + answer_doc_id + ", answer_content="
				+ answer_content + ", answer_time=" + answer_time + ", answer_state=" + answer_state
				+ ", answer_type=" + answer_type + ", answer_file=" + answer_file + ", uname=" + uname
				+ ", pav=" + pav + ", rec=" + rec + ", duty=" + duty + ", answer_id=" + answer_id
				+ ", qanswer_id=" + qanswer_id + "]";
	}
	
	
}
