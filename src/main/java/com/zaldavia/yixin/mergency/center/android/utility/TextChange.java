/*
 * Builds styled text in chained steps. prepare stores the text and a SpannableString of it, each
 * change call adds a span over the first occurrence of its key, and end returns the styled result.
 * prepare must come before any change call, because those calls read mText and mSpan.
 */
package com.zaldavia.yixin.mergency.center.android.utility;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/**
 * 文字样式: fills a text template, and styles the first occurrence of a key in a text, e.g.
 * new TextChange().prepare(text).changeKeyColorForString(key, Color.RED).end().
 */
public class TextChange {
	private String mText;
	private SpannableString mSpan;

	/**
	 * String.format(template, value); the template holds one "%s".
	 */
	public String changeText(String template, String value) {
		// Formats with the default locale, so numbers follow the device settings. A template with
		// no %s comes back unchanged.
		return String.format(template, value);
	}

	public TextChange prepare(String text) {
		mText = text;
		// Replaces any earlier text and spans, so one instance can be reused for a new text.
		mSpan = new SpannableString(text);
		return this;
	}

	/**
	 * Draws key at proportion times the normal text size.
	 */
	public TextChange changeKeySizeForRelative(String key, float proportion) {
		setSpan(new RelativeSizeSpan(proportion), key);
		return this;
	}

	public TextChange changeKeyColorForString(String key, int color) {
		setSpan(new ForegroundColorSpan(color), key);
		return this;
	}

	public SpannableString end() {
		return mSpan;
	}

	/** Leaves the text as it is when key does not occur in it. */
	private void setSpan(Object what, String key) {
		// Only the first occurrence is styled. For example, key "5" in "5 of 15" covers index 0 to
		// 1 and leaves the "5" in "15" alone.
		int start = mText.indexOf(key);
		if (start >= 0) {
			mSpan.setSpan(what, start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
