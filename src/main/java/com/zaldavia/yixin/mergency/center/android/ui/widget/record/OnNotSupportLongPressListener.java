/*
 * Callback with a single notification, onRecordDialogDismiss, taking no arguments.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget.record;

public interface OnNotSupportLongPressListener {
    void onRecordDialogDismiss();
}
