/*
 * A LinearLayout tagged with a public pos field. doClickByPos forwards the layout itself and that
 * pos to an optional OnItemViewClickedListener, and does nothing when no listener is set.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zaldavia.yixin.mergency.center.android.ui.widget.interfa.OnItemViewClickedListener;
import com.zaldavia.yixin.mergency.center.android.ui.widget.interfa.doClickByPos;

public class LinearLayoutPos extends LinearLayout implements doClickByPos{
    public int pos;
    public OnItemViewClickedListener onitemViewClickedListener = null;
    public LinearLayoutPos(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	@Override
	public void doClickByPos() {
		if (onitemViewClickedListener != null) {
			// Reports this layout as the clicked view, paired with its stored pos.
			onitemViewClickedListener.onButtonClick(this, pos);
		}
		
	}

}
