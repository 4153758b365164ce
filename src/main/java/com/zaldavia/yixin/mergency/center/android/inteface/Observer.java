/*
 * Keeps one shared list of UploadIconListener callbacks and broadcasts an icon path to them.
 * Registering and unregistering ignore null and hold the list's lock while changing it.
 * notifyUpload calls each listener in the order it was added.
 */
package com.zaldavia.yixin.mergency.center.android.inteface;

import java.util.ArrayList;

public class Observer implements Watcher {

	public final ArrayList<UploadIconListener> mObservers = new ArrayList<UploadIconListener>();
	private static Observer observer = null;
	public static Observer getInstance() {
		if (observer == null) {
			observer = new Observer();
		}
		return observer;
	}

	@Override
	public void regiesterUploadIcon(UploadIconListener mUploadIconListener) {
		if (mUploadIconListener != null) {
			synchronized (mObservers) {
				// The contains check keeps each listener in the list at most once, so registering
				// it twice still gives one callback per notify.
				if (!mObservers.contains(mUploadIconListener)) {
					mObservers.add(mUploadIconListener);
				}
			}
		}
	}

	@Override
	public void unregiestUploadIcon(UploadIconListener mUploadIconListener) {
		if (mUploadIconListener != null) {
			synchronized (mObservers) {
				if (mObservers.contains(mUploadIconListener)) {
					mObservers.remove(mUploadIconListener);
				}
			}
		}
	}

	@Override
	public void notifyUpload(String path) {
		for (UploadIconListener l : mObservers) {
			l.uploadIcon(path);
		}
	}
}
