/*
 * Callback that receives a path string from Observer.notifyUpload.
 */
package com.zaldavia.yixin.mergency.center.android.inteface;

public interface UploadIconListener {
    public void uploadIcon(String _path);
}
