/*
 * Decodes image files with subsampling, scales bitmaps to fit a box, and writes thumbnails,
 * rounded copies and PNG or JPEG files. The path-based resize methods chain decodeSampledBitmap,
 * which picks a power-of-two sample to save memory, with scaleToFit, which scales exactly and
 * keeps the aspect ratio. scaleToFit recycles the decoded bitmap it replaces. The bitmap-based
 * methods leave their input alone, so the caller owns both bitmaps.
 */
package com.zaldavia.yixin.mergency.center.android.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * 图片处理: decoding with downsampling, scaling, thumbnails and saving bitmaps to files.
 */
public class ImageUtil {
	private static final String TAG = ImageUtil.class.getSimpleName();
	/** Default thumbnail edge in pixels. */
	private static final int THUMB_SIZE = 100;

	/**
	 * JPEG bytes of the image at path, shrunk to fit 100x100; null if it cannot be decoded.
	 */
	public static byte[] getThumbData(String path) {
		return getThumbData(path, THUMB_SIZE, THUMB_SIZE);
	}

	/**
	 * JPEG bytes of the image at path, shrunk to fit width x height; null if it cannot be decoded.
	 */
	public static byte[] getThumbData(String path, int width, int height) {
		// 1000x800 into 100x100: decoding with sample 8 gives 125x100, then a scale of 0.8 gives
		// 100x80.
		Bitmap bmp = resizeBitmap(path, width, height);
		if (bmp == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 90, so any transparency is lost.
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// Recycled because only the bytes are kept.
		bmp.recycle();
		return out.toByteArray();
	}

	/**
	 * Scales bmp by scale in both directions; the source bitmap is left as it is.
	 */
	public static Bitmap resizeBitmap(Bitmap bmp, float scale) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// Filtering is on so scaled edges are smoothed; the result is a new bitmap unless the
		// library returns the source.
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}

	/**
	 * Decodes the image at path, shrinking it to fit width x height with its aspect ratio kept; a
	 * smaller image is not enlarged. Null if the file cannot be decoded.
	 */
	public static Bitmap resizeBitmap(String path, int width, int height) {
		Bitmap bmp = decodeSampledBitmap(path, width, height);
		// A bitmap that already fits is returned as decoded and may be smaller than the box.
		if (bmp == null || (bmp.getWidth() <= width && bmp.getHeight() <= height)) {
			return bmp;
		}
		return scaleToFit(bmp, width, height);
	}

	/**
	 * Decodes the image at path and scales it, up or down, to fit width x height with its aspect
	 * ratio kept. Null if the file cannot be decoded.
	 */
	public static Bitmap resizeBitmapForce(String path, int width, int height) {
		// Sampling never goes below the box, so the scale that follows may go up as well as down.
		Bitmap bmp = decodeSampledBitmap(path, width, height);
		if (bmp == null) {
			return null;
		}
		return scaleToFit(bmp, width, height);
	}

	/**
	 * Scales bmp, up or down, to fit width x height with its aspect ratio kept; the source bitmap
	 * is left as it is. Null for a null bitmap.
	 */
	public static Bitmap resizeBitmapForce(Bitmap bmp, int width, int height) {
		if (bmp == null) {
			return null;
		}
		// The smaller ratio makes both sides fit: 200x100 into 100x100 gives min(0.5, 1) = 0.5,
		// which is 100x50.
		float scale = Math.min((float) width / bmp.getWidth(), (float) height / bmp.getHeight());
		return resizeBitmap(bmp, scale);
	}

	/**
	 * Writes bmp to path, as PNG when the path ends with ".png" and as JPEG otherwise.
	 */
	public static File saveBitmap(Bitmap bmp, String path) throws IOException {
		// The check ignores case, so ".PNG" is also written as PNG.
		Bitmap.CompressFormat format = path.toLowerCase(Locale.US).endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		return writeBitmap(bmp, path, format);
	}

	/**
	 * Same as saveBitmap(Bitmap, String), with the arguments the other way round; a write error is
	 * logged and gives null.
	 */
	public static File saveBitmap(String path, Bitmap bmp) {
		try {
			return saveBitmap(bmp, path);
		} catch (IOException e) {
			// Only IOException is turned into null; other exceptions still reach the caller.
			Print.w(TAG, "saveBitmap -- error, info=" + e.getMessage());
			return null;
		}
	}

	/**
	 * Writes bmp to path as PNG, whatever the extension, so transparency is kept.
	 */
	public static File saveStickerBitmap(Bitmap bmp, String path) throws IOException {
		return writeBitmap(bmp, path, Bitmap.CompressFormat.PNG);
	}

	public static void safeReleaseBitmap(Bitmap bmp) {
		// Skips null and already recycled bitmaps, so it may be called more than once on the same
		// bitmap.
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
	}

	/**
	 * A copy of bmp with its corners rounded by radius pixels.
	 */
	public static Bitmap curtRoundedCornerBitmap(Bitmap bmp, float radius) {
		// ARGB_8888 so the cut-off corners stay transparent.
		Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
		// The rounded rectangle is a mask; SRC_IN then keeps bitmap pixels only where the mask was
		// drawn.
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bmp, rect, rect, paint);
		return output;
	}

	private static File writeBitmap(Bitmap bmp, String path, Bitmap.CompressFormat format)
			throws IOException {
		File file = new File(path);
		// The mkdirs result is not checked; if the folder cannot be made, FileOutputStream throws
		// instead.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Quality 100; PNG is lossless and ignores it.
			bmp.compress(format, 100, out);
			out.flush();
		} finally {
			// The stream is closed even when compress throws.
			out.close();
		}
		return file;
	}

	/**
	 * Decodes path with the largest power-of-two sample size that still leaves the image at least
	 * width x height (or its own size if smaller).
	 */
	private static Bitmap decodeSampledBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the size and decodes no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while the next halving still covers the box on both sides. If the
		// file cannot be read, outWidth is -1, the loop does not run and the second decode gives
		// null.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Scales a freshly decoded bitmap to fit width x height and recycles it if a new one was made.
	 */
	private static Bitmap scaleToFit(Bitmap bmp, int width, int height) {
		Bitmap result = resizeBitmapForce(bmp, width, height);
		// createBitmap may hand back the source when the scale is 1; recycling it then would
		// destroy the result.
		if (result != bmp) {
			bmp.recycle();
		}
		return result;
	}
}
