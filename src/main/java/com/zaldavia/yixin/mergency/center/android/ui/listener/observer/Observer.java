/*
 * Keeps the watcher list it inherits from Watcher and passes each uid to every registered Watcher
 * in that list. Registering ignores null and duplicates, and removing ignores null.
 */
package com.zaldavia.yixin.mergency.center.android.ui.listener.observer;

/**
 * 给出通知接口的实现
 */
public class Observer extends Watcher implements Watched {

	@Override
	public void registerWatcher(Watcher w) {
		if (w == null) {
			return;
		}
		synchronized (mObservers) {
			if (!mObservers.contains(w)) {
				mObservers.add(w);
			}
		}
	}

	@Override
	public void removeWatcher(Watcher w) {
		if (w == null) {
			return;
		}
		synchronized (mObservers) {
			if (mObservers.contains(w)) {
				mObservers.remove(w);
			}
		}
	}

	@Override
	public void notifyWatchers(String uid) {
		for (Watcher observer : mObservers) {
			observer.upload(uid);
		}
	}

	@Override
	public void upload(String uid) {
	}

	
}
