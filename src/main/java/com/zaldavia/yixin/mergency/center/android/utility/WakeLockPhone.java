/*
 * Keeps the CPU running while the screen may be off. wake creates the lock on first use and
 * acquires it, release lets it go, and both methods synchronize on the instance.
 */
package com.zaldavia.yixin.mergency.center.android.utility;

import android.content.Context;
import android.os.PowerManager;

import com.zaldavia.yixin.mergency.center.android.system.YiXin;

/**
 * 保持CPU唤醒: a partial wake lock, held between wake() and release().
 */
public class WakeLockPhone {
	private static final String TAG = WakeLockPhone.class.getSimpleName();
	private PowerManager.WakeLock mWakeLock = null;

	public synchronized void wake() {
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) YiXin.context.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
			// The lock is not reference counted, so one release undoes any number of wake calls.
			mWakeLock.setReferenceCounted(false);
		}
		// The isHeld check keeps a repeated wake from acquiring the lock again.
		if (!mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
	}

	public synchronized void release() {
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}
}
