package com.zaldavia.yixin.mergency.center.android.ui;

import android.graphics.Bitmap;

/**
 * One tile of ConsultQuestionActivity's picture grid: type "make" is the add tile, "image" a
 * picture the user attached.
 */
public class ConsultQuestionInfo {

	private Bitmap myBitmap;

	private String type;

	public Bitmap getMyBitmap() {
		return myBitmap;
	}

	public void setMyBitmap(Bitmap myBitmap) {
		this.myBitmap = myBitmap;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
