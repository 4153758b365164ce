/*
 * Holds the chat's emoji table as two parallel constant arrays, so an alias and its drawable are
 * paired only by their shared index.
 */
package com.zaldavia.yixin.mergency.center.android.ui.talk;

import com.zaldavia.yixin.mergency.center.android.R;

/**
 * 表情: each alias "~:xx~" in a message stands for the small image at the same index.
 */
public class EmojiRes {

	/**
	 * Must keep the same length and order as SMALL_EMOJI_IDS, because "~:03~" is drawn with
	 * whatever id sits at index 2 there.
	 */
	public static final String[] EMOJI_ALIAS = { "~:01~", "~:02~", "~:03~", "~:04~", "~:05~", "~:06~",
			"~:07~", "~:08~" };

	public static final int[] SMALL_EMOJI_IDS = { R.drawable.emoji_01, R.drawable.emoji_02,
			R.drawable.emoji_03, R.drawable.emoji_04, R.drawable.emoji_05, R.drawable.emoji_06,
			R.drawable.emoji_07, R.drawable.emoji_08 };
}
