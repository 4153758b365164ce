/*
 * A button that carries a list position and, on doClickByPos, passes itself and that position to
 * its listener.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.zaldavia.yixin.mergency.center.android.ui.widget.interfa.OnItemViewClickedListener;
import com.zaldavia.yixin.mergency.center.android.ui.widget.interfa.doClickByPos;

public class ButtonPos extends Button implements doClickByPos
{
	public OnItemViewClickedListener onitemViewClickedListener = null;

	public ButtonPos(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
	}

	public int pos;

	/**
	 * Does nothing while no listener is set; pos stays zero until the owner assigns it.
	 */
	@Override
	public void doClickByPos()
	{
		if (onitemViewClickedListener != null)
		{
			onitemViewClickedListener.onButtonClick(this, pos);
		}
	}

}
