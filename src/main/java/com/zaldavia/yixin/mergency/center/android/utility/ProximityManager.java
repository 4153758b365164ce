/*
 * Eagerly created singleton that turns proximity sensor readings into dimScreen or lightScreen
 * calls on one registered listener. If there is no proximity sensor or the model matches the
 * excluded name, the processor stays null and registering only stores the listener, so no
 * callbacks arrive. The near threshold is kept in YiXin.config under "key.proximity.value",
 * defaulting to half the maximum range. Each near reading stores itself as the new threshold, so
 * the threshold can only fall. With a maximum range of 5 the default is 2.5; a reading of 0 dims
 * the screen and stores 0, after which only readings at or below 0 dim it.
 */
package com.zaldavia.yixin.mergency.center.android.utility;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;

import com.zaldavia.yixin.mergency.center.android.system.YiXin;

import java.util.Locale;

public class ProximityManager {
	private final static String TAG = ProximityManager.class.getSimpleName();
	private static ProximityManager mInstance = new ProximityManager();
	private SensorManager mManager = null;
	private Sensor mSensor = null;
	private float mMaxRange = 0.0f;
	private ProximityEventProcesser mProcesser = null;
	private ProximityListener mListener = null;

	private ProximityManager() {
		mManager = (SensorManager) YiXin.context
				.getSystemService(Context.SENSOR_SERVICE);
		mSensor = mManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		// Spaces are removed and the name lowercased before the comparison, so "GM 800" is
		// excluded too.
		String model = Build.MODEL.replaceAll(" +", "");
		if (TextUtils.isEmpty(model)) {
			model = "unknown";
		} else {
			model = model.toLowerCase(Locale.getDefault());
		}
		if (null == mSensor || model.equals("gm800")) {
			Print.w(TAG, "This device haven't proximity sensor.");
			return;
		}
		mMaxRange = mSensor.getMaximumRange();
		Print.i(TAG, "max range:" + mMaxRange);
		mProcesser = new ProximityEventProcesser();
	}

	public static ProximityManager getInstance() {
		return mInstance;
	}

	public void registerListener(ProximityListener listener) {
		mListener = listener;
		// The listener is stored even when there is no sensor, so a later unregisterListener still
		// clears it.
		if ((null == mProcesser) || (null == mSensor)) {
			return;
		}
		mManager.registerListener(mProcesser, mSensor,
				SensorManager.SENSOR_DELAY_UI);
	}

	public void unregisterListener() {
		mListener = null;
		if (null == mProcesser) {
			return;
		}
		mManager.unregisterListener(mProcesser);
	}

	private class ProximityEventProcesser implements SensorEventListener {
		private float minProximity;

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// Read again on every event, so a value stored by an earlier event takes effect at
			// once.
			minProximity = YiXin.config.getFloat("key.proximity.value",
					mMaxRange / 2);
			float curProximity = event.values[0];
			Print.i(TAG, "proximity:" + curProximity);
			// A negative reading is treated as far and lights the screen.
			if (curProximity < 0) {
				if (null != mListener) {
					mListener.lightScreen();
				}
			} else if (curProximity <= minProximity) {
				YiXin.config.put("key.proximity.value", curProximity);
				if (null != mListener) {
					mListener.dimScreen();
				}
			} else {
				if (null != mListener) {
					mListener.lightScreen();
				}
			}
		}

	}

	public interface ProximityListener {
		void dimScreen();

		void lightScreen();
	}
}
