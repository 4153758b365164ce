/*
 * An EditText that reports every text change to an optional GetPosEdit callback together with the
 * integer in its public pos field. This lets one shared callback tell which instance changed. The
 * watcher is registered on itself in the constructor, so no caller setup is needed beyond
 * assigning getPosEdit and pos.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class HomeDocManagerEditTextPos extends EditText implements TextWatcher{
    public int pos;
    
    public interface GetPosEdit{
    	public void getText(CharSequence s, int start);
    }
    public GetPosEdit getPosEdit = null;
   
    public HomeDocManagerEditTextPos(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.addTextChangedListener(this);
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    	if(getPosEdit != null){
    		// Passes the stored pos, not the change's start offset.
    		getPosEdit.getText(s,pos);
    	}
    }
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void afterTextChanged(Editable s) {
	}
}
