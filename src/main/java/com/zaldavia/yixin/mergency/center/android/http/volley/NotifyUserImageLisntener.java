package com.zaldavia.yixin.mergency.center.android.http.volley;

import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * ImageLoader listener that hands the downloaded bitmap to an ImageWacher: once with the bitmap,
 * or once with null when the download failed.
 */
public class NotifyUserImageLisntener implements ImageLoader.ImageListener {
	private ImageWacher mWacher;

	public NotifyUserImageLisntener(ImageWacher wacher) {
		mWacher = wacher;
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		// On a cache miss ImageLoader first calls back at once with no bitmap; that call is skipped.
		if (response.getBitmap() != null) {
			mWacher.onImage(response.getBitmap());
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		mWacher.onImage(null);
	}

	public interface ImageWacher {
		/** bitmap is null when the image could not be loaded. */
		void onImage(Bitmap bitmap);
	}
}
