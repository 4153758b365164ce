/*
 * Walks a string one code point at a time and stops at the first one inside a fixed set of
 * emoji-related ranges. The test is by range only, so any non-emoji symbol in those blocks also
 * makes the check fail.
 */
package com.zaldavia.yixin.mergency.center.android.utility;

/**
 * 表情过滤: tells whether typed text is free of emoji (callers reject input on false).
 */
public class EmojiFilter {

	/**
	 * True when source holds no emoji character, false as soon as one is found.
	 */
	public static boolean hasNoEmoji(String source) {
		int i = 0;
		// Steps by Character.charCount so a surrogate pair is read as one code point; an empty
		// string gives true.
		while (i < source.length()) {
			int codePoint = source.codePointAt(i);
			if (isEmoji(codePoint)) {
				return false;
			}
			i += Character.charCount(codePoint);
		}
		return true;
	}

	/**
	 * Pictographs, emoticons, transport and flag symbols (U+1F000-U+1FAFF), miscellaneous symbols
	 * and dingbats (U+2600-U+27BF), technical symbols (U+2300-U+23FF), arrows and stars
	 * (U+2B00-U+2BFF), and the joiners and selectors emoji sequences are built with.
	 */
	private static boolean isEmoji(int codePoint) {
		// The last range is the tag characters used inside subdivision flag sequences.
		return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
				|| (codePoint >= 0x2600 && codePoint <= 0x27BF)
				|| (codePoint >= 0x2300 && codePoint <= 0x23FF)
				|| (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
				|| codePoint == 0x200D || codePoint == 0x20E3 || codePoint == 0xFE0F
				|| codePoint == 0x3030 || codePoint == 0x303D
				|| codePoint == 0x3297 || codePoint == 0x3299
				|| (codePoint >= 0xE0020 && codePoint <= 0xE007F);
	}
}
