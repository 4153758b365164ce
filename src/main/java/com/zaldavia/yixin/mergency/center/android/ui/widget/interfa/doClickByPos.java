/*
 * Callback interface with one no-argument method that implementers run when invoked.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget.interfa;

public interface doClickByPos {
    void doClickByPos();
}
