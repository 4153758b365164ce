/*
 * Receives integer record states, separately for normal changes and for errors.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget.record;

public interface OnRecordStateChangedListener {

    void onStateChanged(int state);

    void onError(int state);
}
