/*
 * Makes a clickable span for a phone number in a chat message. The constructor reduces the text to
 * a dial string once. The span draws in a fixed colour, and a click hands that string to the
 * system dialer or shows a toast when it cannot. getNumber exposes the same string.
 */
package com.zaldavia.yixin.mergency.center.android.ui.talk.TextViewOnClick;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

/**
 * Span over a phone number in a message (e.g. "【13800138000】"). It is coloured like the map link
 * and, on click, opens the phone's dialer with the number filled in; the user places the call.
 */
public class DialOnClick extends ClickableSpan {
	private Context context;
	private String number;

	/**
	 * @param text the linked text; the brackets 【】 around the number and any blanks are dropped.
	 */
	public DialOnClick(Context context, String text) {
		this.context = context;
		// The number is computed once here, so onClick and getNumber always use the same string.
		this.number = toNumber(text);
	}

	/** The number the span dials, or "" when the text holds no digit. */
	public String getNumber() {
		return number;
	}

	/**
	 * Keeps the characters a dialer takes (digits, '+', '*', '#', '-'); for example "【138-0013 8000】"
	 * becomes "138-00138000". Text without any digit (such as the placeholder "【电话】") gives "".
	 */
	static String toNumber(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		boolean hasDigit = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= '0' && c <= '9') {
				hasDigit = true;
				sb.append(c);
			} else if (c == '+' || c == '*' || c == '#' || c == '-') {
				sb.append(c);
			}
		}
		// Symbols alone count as no number, so "【+-】" gives "" and a click then only shows the
		// toast.
		return hasDigit ? sb.toString() : "";
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Without a call to super, ClickableSpan's default link colour and underline are not
		// applied, and only this colour is set.
		ds.setColor(Color.parseColor("#f1623c"));
	}

	@Override
	public void onClick(View widget) {
		if (number.length() == 0) {
			OtherUtilities.showToastText("没有可拨打的电话号码");
			return;
		}
		// Uri.encode keeps '#' and '*' inside the number; a raw '#' would otherwise start the URI
		// fragment and be cut off the dialled number.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number)));
		// Starting an activity from a context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK, and Android throws without it.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// A device with no app for ACTION_DIAL throws here, so that case becomes a toast instead
		// of a crash.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			OtherUtilities.showToastText("没有可用的拨号程序");
		}
	}
}
