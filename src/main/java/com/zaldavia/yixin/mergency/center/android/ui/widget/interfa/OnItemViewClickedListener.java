/*
 * Callback reporting a click on a view together with its item position.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget.interfa;

import android.view.View;

public interface OnItemViewClickedListener {
    void onButtonClick(View view,int postion);
}
