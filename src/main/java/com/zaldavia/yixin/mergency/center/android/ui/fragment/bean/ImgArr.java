/*
 * Holds one file id and moves it between components through an Android Parcel, writing and reading
 * that single string.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ImgArr implements Parcelable{

	private String fileid;

	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fileid);
	}

	public static final Creator<ImgArr> CREATOR = new Creator<ImgArr>() {

        @Override
        public ImgArr[] newArray(int size) {
            return new ImgArr[size];
        }
        
        @Override
        public ImgArr createFromParcel(Parcel source) {
            ImgArr childitem = new ImgArr();
            // Reads back in the same order writeToParcel wrote it; a new field has to be added at
            // the same position in both methods.
            childitem.setFileid(source.readString());
            return childitem;
        }
    };

	
	public synchronized String getFileid() {
		return fileid;
	}

	public synchronized void setFileid(String fileid) {
		this.fileid = fileid;
	}

	@Override
	public String toString() {
		return "ImgArr [fileid=" + fileid + "]";
	}

}
