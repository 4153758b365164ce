/*
 * Callback pair in which each method receives the same long av value.
 */
package com.zaldavia.yixin.mergency.center.android.ui.listener;

public interface UpdateAvListener {
    public  void  updateInfo(long av);
    public void   download(long av);
}
