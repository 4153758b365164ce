/*
 * Holds one timeline entry: a date plus up to three lines of styled text, all as SpannableString.
 * The constructors fill fields from the left and leave the rest null. DateAdapter hides the third
 * line when it is null. DateAdapter and DateComparator both call toString on the date, so it must
 * be set before an entry is shown or sorted.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget.timeline;

import android.text.SpannableString;

public class DateText {

	private SpannableString date;
	private SpannableString text1;
	private SpannableString text2;
	private SpannableString text3;

	/**
	 * Leaves every field null; set at least the date before use.
	 */
	public DateText() {
	}

	public DateText(SpannableString date, SpannableString text1) {
		super();
		this.date = date;
		this.text1 = text1;
	}

	public DateText(SpannableString date, SpannableString text1, SpannableString text2) {
		super();
		this.date = date;
		this.text1 = text1;
		this.text2 = text2;
	}

	public DateText(SpannableString date, SpannableString text1,
			SpannableString text2, SpannableString text3) {
		super();
		this.date = date;
		this.text1 = text1;
		this.text2 = text2;
		this.text3 = text3;
	}

	public SpannableString getDate() {
		return date;
	}

	public void setDate(SpannableString date) {
		this.date = date;
	}

	public SpannableString getText1() {
		return text1;
	}

	public SpannableString getText2() {
		return text2;
	}

	public SpannableString getText3() {
		return text3;
	}

	public void setText1(SpannableString text1) {
		this.text1 = text1;
	}

	public void setText2(SpannableString text2) {
		this.text2 = text2;
	}

	public void setText3(SpannableString text3) {
		this.text3 = text3;
	}

}
