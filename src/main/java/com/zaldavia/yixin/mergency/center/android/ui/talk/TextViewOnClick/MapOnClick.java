/*
 * A clickable text span that draws its text in a fixed orange-red color and, when tapped, passes
 * its stored push message to the hosting screen's goMap.
 */
package com.zaldavia.yixin.mergency.center.android.ui.talk.TextViewOnClick;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zaldavia.yixin.mergency.center.android.entity.PushMessageManagerInfo;
import com.zaldavia.yixin.mergency.center.android.ui.talk.PushMessageManagerActivity;

public class MapOnClick extends ClickableSpan {
	private Context context;
	PushMessageManagerInfo info;

	public MapOnClick(String str, Context context, PushMessageManagerInfo info) {
		this.context = context;
		this.info = info;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Only the color is set; super is not called, so ClickableSpan's default link color and
		// underline are not applied.
		ds.setColor(Color.parseColor("#f1623c"));
	}

	@Override
	public void onClick(View widget) {
		if (info != null) {
			// The context must be a PushMessageManagerActivity, or this cast throws
			// ClassCastException.
			PushMessageManagerActivity at = (PushMessageManagerActivity) context;
			at.goMap(info);
		}
	}
}
