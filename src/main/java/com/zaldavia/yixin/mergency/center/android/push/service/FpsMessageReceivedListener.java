/*
 * Callback that receives each pushed payload as text, plus whether the broker delivered it as a
 * retained message.
 */
package com.zaldavia.yixin.mergency.center.android.push.service;

public interface FpsMessageReceivedListener {
    void onReceivedMessage(String message, boolean isRetained);
}
