/*
 * Wraps the support library's pull-to-refresh layout and adds a pull-up "load more" on its first
 * AbsListView child. Every touch passes through dispatchTouchEvent, which records where the finger
 * went down and where it lifted. On lift, canLoad checks the mode, the listener, the busy flags,
 * the drag distance and the list's scroll position. If all pass, the loading flag is set and the
 * footer is added before the listener runs. The caller ends the cycle with setLoading(false),
 * which removes the footer and allows the next load.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;

/**
 * Pull-down refresh (the support library's SwipeRefreshLayout) plus pull-up "load more" on the
 * list it wraps.
 * <p>
 * Load more: when the user drags the list upwards (by more than the touch slop) while the list
 * already shows its last row, {@link OnLoadListener#onLoad()} is called once and a "正在加载…"
 * footer is shown until the caller calls {@link #setLoading(boolean) setLoading(false)}. With
 * {@link #setLoadNoFull(boolean) setLoadNoFull(false)} a list whose rows do not fill the view
 * never loads more (there is no next page to ask for).
 * <p>
 * {@link Mode} chooses which of the two directions are active.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

	/** Which pulls are active. */
	public enum Mode {
		/** Neither refresh nor load more. */
		DISABLED,
		/** Pull down to refresh only. */
		PULL_FROM_START,
		/** Pull up to load more only. */
		PULL_FROM_END,
		/** Both. */
		BOTH;

		public boolean permitsRefresh() {
			return this == PULL_FROM_START || this == BOTH;
		}

		public boolean permitsLoad() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** Called when the user pulls up at the end of the list. */
	public interface OnLoadListener {
		void onLoad();
	}

	/**
	 * Defaults to pull-down refresh only, so load more stays off until a mode that permits it is
	 * set.
	 */
	private Mode mode = Mode.PULL_FROM_START;
	private boolean loadNoFull = true;
	/**
	 * Set before onLoad runs and cleared only through setLoading(false), so one pull calls the
	 * listener once and further pulls are ignored until the caller ends the load.
	 */
	private boolean loading = false;
	private OnLoadListener onLoadListener;
	private final int touchSlop;
	private float downY;
	private float lastY;
	private View footer;
	/**
	 * The list the footer was added to. Removal uses this reference, and a non-null value stops
	 * the footer from being added twice.
	 */
	private ListView footerOwner;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Minimum finger travel, in pixels, before a pull-up counts.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setColorSchemeColors(0xFFE53935);
	}

	public void setMode(Mode mode) {
		this.mode = mode == null ? Mode.DISABLED : mode;
		// The base class's enabled flag turns the pull-down refresh gesture on or off, so a mode
		// without refresh disables it. Load more does not depend on this flag.
		setEnabled(this.mode.permitsRefresh());
	}

	public Mode getMode() {
		return mode;
	}

	/** Whether load more may fire when the rows do not fill the list. */
	public void setLoadNoFull(boolean loadNoFull) {
		this.loadNoFull = loadNoFull;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		this.onLoadListener = listener;
	}

	public boolean isLoading() {
		return loading;
	}

	/** Shows (true) or hides (false) the loading footer under the list. */
	public void setLoading(boolean loading) {
		this.loading = loading;
		AbsListView list = getListView();
		if (loading) {
			// Only a ListView takes a footer view. For another AbsListView only the loading flag
			// changes.
			if (list instanceof ListView && footerOwner == null) {
				footerOwner = (ListView) list;
				// The false argument makes the footer not selectable, so it cannot be clicked like
				// a row.
				footerOwner.addFooterView(getFooter(), null, false);
			}
		} else if (footerOwner != null) {
			footerOwner.removeFooterView(footer);
			footerOwner = null;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Raw screen Y is used because the drag is measured on the whole screen, not
				// inside a scrolling child.
				downY = event.getRawY();
				lastY = downY;
				break;
			case MotionEvent.ACTION_MOVE:
				lastY = event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				lastY = event.getRawY();
				// Load more is decided only when the finger lifts, never during the move.
				if (canLoad()) {
					load();
				}
				break;
			default:
				break;
		}
		// Every event still goes to the base class, so refresh and list scrolling work as usual.
		return super.dispatchTouchEvent(event);
	}

	private boolean canLoad() {
		// downY - lastY is positive when the finger moved up. With a slop of 16, going down at 800
		// and lifting at 770 gives 30, which is enough. A pull-down gives a negative value and
		// never loads.
		return mode.permitsLoad() && onLoadListener != null && !loading && !isRefreshing()
				&& downY - lastY >= touchSlop && isAtBottom() && (loadNoFull || isFull());
	}

	private void load() {
		// The flag and the footer are set first, so a listener that calls setLoading(false) at
		// once still ends in a consistent state.
		setLoading(true);
		onLoadListener.onLoad();
	}

	/** The last row is shown and the list cannot scroll further down. */
	private boolean isAtBottom() {
		AbsListView list = getListView();
		if (list == null || list.getAdapter() == null || list.getCount() == 0) {
			return false;
		}
		// getCount includes header and footer rows. canScrollVertically(1) also covers a last row
		// that is only partly on screen.
		return list.getLastVisiblePosition() == list.getCount() - 1 && !list.canScrollVertically(1);
	}

	/** The rows fill the list (or overflow it). */
	private boolean isFull() {
		AbsListView list = getListView();
		if (list == null || list.getChildCount() == 0) {
			return false;
		}
		// If the top row is past the first position, or the list can still scroll up, the rows
		// already overflow the list.
		if (list.getFirstVisiblePosition() > 0 || list.canScrollVertically(-1)) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		// Otherwise the list is full when the last child reaches the inner bottom edge. With
		// height 1000, bottom padding 0 and the last bottom at 600, it is not full.
		return last.getBottom() >= list.getHeight() - list.getPaddingBottom();
	}

	/** The wrapped list: the first AbsListView child. */
	private AbsListView getListView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AbsListView) {
				return (AbsListView) child;
			}
		}
		return null;
	}

	private View getFooter() {
		// The footer is built once and then reused for every load.
		if (footer == null) {
			TextView tv = new TextView(getContext());
			// 12 dp turned into pixels; at density 2 this gives 24 px of padding on each side.
			int pad = (int) (12 * getResources().getDisplayMetrics().density);
			tv.setPadding(pad, pad, pad, pad);
			tv.setGravity(Gravity.CENTER);
			tv.setText(R.string.swipe_load_more_loading);
			footer = tv;
		}
		return footer;
	}
}
