/*
 * Ties a list screen's life to the device language. A receiver registered in onCreate finishes the
 * activity on ACTION_LOCALE_CHANGED, and onDestroy unregisters it.
 */
package com.zaldavia.yixin.mergency.center.android.ui.base;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * ListActivity that, like {@link BaseActivity}, closes when the device language changes. Its only
 * subclass (FileManagerActivity) makes no requests, so it carries none of BaseActivity's request
 * and dialog plumbing.
 */
public class BaseListActivity extends ListActivity {

	/** Finishes the screen when the device language changes. */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the receiver lives as long as this
		// activity instance.
		registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this the destroyed activity would leak its registered receiver.
		unregisterReceiver(mReceiver);
	}
}
