/*
 * Generic callback that takes any number of arguments of a single type T.
 */
package com.zaldavia.yixin.mergency.center.android.ui.listener;

public interface MyClickListener<T> {
    public void click(T... args);
}
