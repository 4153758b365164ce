/*
 * Converts each char with pinyin4j into lower-case pinyin without tones, writing ü as "v".
 * Characters with no reading, such as Latin letters, digits and punctuation, are copied unchanged.
 * A null input gives "".
 */
package com.zaldavia.yixin.mergency.center.android.utility;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音: each Chinese character becomes its lower-case pinyin without tone, for example
 * "张三abc" gives "zhangsanabc"; other characters are kept.
 */
public class PingYinUtil {

	public static String getPingYin(String src) {
		if (src == null) {
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as "v", so 女 becomes "nv".
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder(src.length());
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			String[] pinyin = null;
			try {
				// Works on single char values, so a character outside the BMP is never converted
				// and its two surrogate halves are copied as they are.
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// After a format error the character is copied as it is.
				Print.e("PingYinUtil", "pinyin format", e);
			}
			if (pinyin != null && pinyin.length > 0) {
				// A character with several readings contributes only its first one.
				sb.append(pinyin[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
