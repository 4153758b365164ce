package com.zaldavia.yixin.mergency.center.android.http.volley.result;

/**
 * A FileRequest reply: parsed holds the text of a text/* reply (an error from the server), bytes
 * the body of any other reply (the file).
 */
public class Entry {
	private String parsed;
	private byte[] bytes;

	public String getParsed() {
		return parsed;
	}

	public void setParsed(String parsed) {
		this.parsed = parsed;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}
}
