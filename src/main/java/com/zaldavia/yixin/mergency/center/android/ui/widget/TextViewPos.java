/*
 * A text view that carries a position index. When doClickByPos is called, it passes itself and
 * that index to a listener. Both fields are public and set by the caller.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.ui.widget.interfa.OnItemViewClickedListener;
import com.zaldavia.yixin.mergency.center.android.ui.widget.interfa.doClickByPos;

@SuppressLint("AppCompatCustomView")
public class TextViewPos extends TextView implements doClickByPos {
	public OnItemViewClickedListener onitemViewClickedListener = null;
	public int pos;
	public TextViewPos(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Does nothing while no listener is set. The pos value is read at the moment of the call.
	 */
	@Override
	public void doClickByPos() {
		if(onitemViewClickedListener != null){
			onitemViewClickedListener.onButtonClick(this,pos);
		}

	}

}
