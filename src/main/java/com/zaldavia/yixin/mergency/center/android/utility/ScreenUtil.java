/*
 * Lazily created singleton that owns one PowerManager wake lock field, used by two method pairs.
 * screenOn and screenOff replace it with a non-reference-counted lock built with fixed flags. wake
 * and release build it at level mLeve only when the field is null, and acquire it only when not
 * held. Because both pairs share the field, wake after screenOn reuses that lock, and screenOff
 * clears the field so the next wake builds a new one.
 */
package com.zaldavia.yixin.mergency.center.android.utility;

import android.content.Context;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.zaldavia.yixin.mergency.center.android.system.YiXin;

import java.util.concurrent.atomic.AtomicInteger;

public class ScreenUtil {
	private final static String TAG = ScreenUtil.class.getSimpleName();
	private static ScreenUtil mInstance = null;
	private static final AtomicInteger mCount = new AtomicInteger(1);
	private PowerManager.WakeLock mWakeLock = null;
	private int mLeve = PowerManager.PARTIAL_WAKE_LOCK;

	private ScreenUtil() {
		DisplayMetrics mMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) YiXin.context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(mMetrics);
	}

	public static ScreenUtil getInstance() {
		if (null == mInstance) {
			mInstance = new ScreenUtil();
		}
		return mInstance;
	}

	/**
	 * Only affects locks that wake builds later, not one already in the field.
	 */
	public void setLeve(int leve) {
		mLeve = leve;
	}

	public void screenOn() {
		PowerManager pwrMgr = (PowerManager) YiXin.context
				.getSystemService(Context.POWER_SERVICE);
		// The old lock is freed before the field is replaced, so it is not left held.
		if (null != mWakeLock && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		mWakeLock = pwrMgr.newWakeLock(805306496, TAG);
		// Not reference-counted, so one release frees it however many times it was acquired.
		mWakeLock.setReferenceCounted(false);
		mWakeLock.acquire();
	}

	public void screenOff() {
		// A RuntimeException from release is only logged, and the field is cleared either way.
		try {
			if (null != mWakeLock) {
				mWakeLock.release();
				mWakeLock.setReferenceCounted(true);
			}
		} catch (RuntimeException e) {
			Print.i("ScreenUtil", "wake lock count < 1");
		}
		mWakeLock = null;
	}

	public void wake() {
		synchronized (this) {
			if (mWakeLock == null) {
				PowerManager pm = (PowerManager) YiXin.context
						.getSystemService(Context.POWER_SERVICE);
				// The counter gives each lock built here a separate tag: TAG1, then TAG2.
				mWakeLock = pm.newWakeLock(mLeve,
						TAG + mCount.getAndIncrement());
			}

			if (!mWakeLock.isHeld()) {
				mWakeLock.acquire();
			} else {
				Print.w(TAG, "WakeLock was locked, so wake do nothing.");
			}
		}
	}

	public void release() {
		synchronized (this) {
			// Keeps the lock in the field, so the next wake acquires this same lock again.
			if (null != mWakeLock && mWakeLock.isHeld()) {
				mWakeLock.release();
			}
		}
	}
}
