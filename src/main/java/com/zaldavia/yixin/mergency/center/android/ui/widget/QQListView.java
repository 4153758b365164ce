/*
 * dispatchTouchEvent records where each touch starts, finds the row under it, and marks a mostly
 * horizontal move as a slide. onTouchEvent then shows a single popup button over that row instead
 * of letting the list scroll. A tap on the button closes the popup and reports the row's adapter
 * position to the listener. A new touch anywhere while the popup shows only closes it.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zaldavia.yixin.mergency.center.android.ui.listener.DelButtonClickListener;

/**
 * A ListView whose rows can be swiped sideways to show a 删除 button over the row; a tap on it
 * hands the row's position to the DelButtonClickListener. setIsRight(true) puts the button at the
 * row's right end, false at its left end (away from a side index bar on the right).
 */
public class QQListView extends ListView {
	/**
	 * This is the platform's minimum movement, in pixels, for a touch to count as a move rather
	 * than a tap.
	 */
	private final int touchSlop;
	private int xDown, yDown;
	private boolean isSliding;
	private boolean isRight = true;
	/**
	 * This is the adapter position under the last down. It stays INVALID_POSITION when the touch
	 * starts outside any row.
	 */
	private int currentPos = INVALID_POSITION;
	private View currentView;
	private PopupWindow popup;
	private Button delBtn;
	private DelButtonClickListener listener;

	public QQListView(Context context) {
		this(context, null);
	}

	public QQListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		delBtn = new Button(context);
		delBtn.setText("删除");
		delBtn.setTextColor(0xffffffff);
		delBtn.setBackgroundColor(0xffe53935);
		delBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup closes first, so the listener can change the list without the button
				// lingering over a stale row.
				popup.dismiss();
				if (listener != null && currentPos != INVALID_POSITION) {
					listener.clickHappend(currentPos);
				}
			}
		});
		popup = new PopupWindow(delBtn, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setDelButtonClickListener(DelButtonClickListener listener) {
		this.listener = listener;
	}

	public void setIsRight(boolean isRight) {
		this.isRight = isRight;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX(), y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDown = x;
			yDown = y;
			isSliding = false;
			// This down only closes the popup. Returning false makes the list skip the rest of
			// this gesture, so it causes no click or scroll.
			if (popup.isShowing()) {
				popup.dismiss();
				return false;
			}
			currentPos = pointToPosition(x, y);
			// getChildAt counts visible children, so the first visible position is subtracted from
			// the adapter position.
			currentView = currentPos == INVALID_POSITION ? null : getChildAt(currentPos - getFirstVisiblePosition());
			break;
		case MotionEvent.ACTION_MOVE:
			// A slide needs more than the slop sideways and less than the slop vertically from the
			// down point. Once set, it stays set until the next down.
			if (Math.abs(x - xDown) > touchSlop && Math.abs(y - yDown) < touchSlop) {
				isSliding = true;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isSliding && currentView != null) {
			// The popup is placed only once per slide, on the first move after sliding starts.
			if (ev.getAction() == MotionEvent.ACTION_MOVE && !popup.isShowing()) {
				int[] loc = new int[2];
				currentView.getLocationInWindow(loc);
				delBtn.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
				// The x is in window coordinates. Example: a row at x 0 and 1080 px wide with a
				// 200 px button gives 880 for the right end, or 0 for the left end.
				int px = isRight ? loc[0] + currentView.getWidth() - delBtn.getMeasuredWidth() : loc[0];
				popup.setHeight(currentView.getHeight());
				popup.showAtLocation(currentView, Gravity.LEFT | Gravity.TOP, px, loc[1]);
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				isSliding = false;
			}
			// During a slide every event is consumed here, so the list neither scrolls nor clicks
			// the row.
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
