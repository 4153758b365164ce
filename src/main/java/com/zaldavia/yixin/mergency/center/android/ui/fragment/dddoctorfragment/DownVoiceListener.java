/*
 * Callback through which a caller requests download of a voice file.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.dddoctorfragment;

public interface DownVoiceListener {
	public void downVoice(String audio);
}
