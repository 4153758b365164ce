/*
 * Callback that receives one int position through clickHappend.
 */
package com.zaldavia.yixin.mergency.center.android.ui.listener;

public interface DelButtonClickListener {
    public void clickHappend(int position);
}
