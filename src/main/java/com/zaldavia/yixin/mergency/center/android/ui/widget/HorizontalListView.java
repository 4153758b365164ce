/*
 * Builds one child per adapter item and lays them out left to right, each at its natural width. A
 * single offsetX slides the whole row. Drags and flings from the GestureDetector, and the
 * Scroller's steps in computeScroll, all pass through scrollRowTo. That method clamps the offset
 * to 0..maxOffset() and requests a new layout, and onLayout then places the children by the
 * offset. The dataChanged flag, set by setAdapter and by the adapter's observer, makes the next
 * measure or layout rebuild every child from the adapter.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list laid out in one horizontal row: every adapter item becomes a child (rows are few, e.g.
 * the images of a question), dragged and flung sideways. A tap on an item goes to the
 * OnItemClickListener with its position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private int offsetX;          // how far the row is scrolled to the left, in pixels
    /**
     * This is the sum of the children's measured widths, without padding. It is recomputed on each
     * onMeasure and read by maxOffset().
     */
    private int contentWidth;
    /**
     * Starts true, so the first measure pass builds the children.
     */
    private boolean dataChanged = true;
    private final Scroller scroller;
    private final GestureDetector gestures;

    /**
     * On onChanged the scroll position is kept and only re-clamped in onLayout. On onInvalidated
     * the row is sent back to its start.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            dataChanged = true;
            offsetX = 0;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // This stops any running fling on touch. Returning true is needed, or the detector
                // would not receive the rest of the gesture.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // This keeps an enclosing scroller from taking the drag. onTouchEvent hands
                // control back on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                // dx is the distance since the last scroll event and is positive when the finger
                // moves left. Adding it makes the content follow the finger.
                scrollRowTo(offsetX + (int) dx);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // The offset grows as content moves left, so the velocity is negated. The fling is
                // bounded to 0..maxOffset() and advanced frame by frame in computeScroll.
                scroller.fling(offsetX, 0, (int) -vx, 0, 0, maxOffset(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect r = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(r);
                    if (r.contains((int) e.getX(), (int) e.getY())) {
                        // The child index equals the adapter position, because rebuild() adds
                        // every item in order and never drops any off screen.
                        int position = i;
                        long id = adapter == null ? position : adapter.getItemId(position);
                        performItemClick(child, position, id);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        offsetX = 0;
        dataChanged = true;
        // Old children are removed at once. The next measure pass rebuilds them from the new
        // adapter.
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // Only positions that already have a child are honoured. getLeft() + offsetX is the
        // child's left edge in unscrolled row coordinates. Example: with no padding, a child at
        // left 20 while offsetX is 100 sits at 120, and scrolling to 120 puts its left edge at 0.
        if (position >= 0 && position < getChildCount()) {
            scrollRowTo(getChildAt(position).getLeft() + offsetX);
        }
    }

    private int maxOffset() {
        // Example: content 900 px in a 320 px view with 10 px padding per side gives 900 - 300 =
        // 600. A row narrower than the view gives 0, so it cannot scroll.
        return Math.max(0, contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    private void scrollRowTo(int x) {
        // Layout is requested only on a real change, since onLayout is where the new offset moves
        // the children.
        int clamped = Math.max(0, Math.min(x, maxOffset()));
        if (clamped != offsetX) {
            offsetX = clamped;
            requestLayout();
        }
    }

    private void rebuild() {
        // Keep the old child views as convert views where the adapter's types allow it.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View convert = i < old.length ? old[i] : null;
            View child = adapter.getView(i, convert, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                // A child that arrives without layout params gets its natural width and the row's
                // height.
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // The in-layout variants add and remove children without requesting another layout
            // while measure or layout is already under way.
            addViewInLayout(child, -1, lp, true);
        }
        dataChanged = false;
    }

    private void measureChild(View child, int heightMeasureSpec) {
        LayoutParams lp = child.getLayoutParams();
        // This is the height left for children once vertical padding is taken off.
        int h = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int childH;
        // An exact pixel height in the layout params wins. Otherwise a child may take up to the
        // available height, or any height when the parent gives no limit.
        if (lp != null && lp.height >= 0) {
            childH = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else if (hMode == MeasureSpec.UNSPECIFIED) {
            childH = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        } else {
            childH = MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.AT_MOST);
        }
        // Width is unspecified unless an exact width is set, so each item takes its natural width
        // and the row can be wider than the view.
        int childW = lp != null && lp.width >= 0
                ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(childW, childH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dataChanged) {
            rebuild();
        }
        int maxH = 0;
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, heightMeasureSpec);
            maxH = Math.max(maxH, child.getMeasuredHeight());
            total += child.getMeasuredWidth();
        }
        contentWidth = total;
        // resolveSize fits the wanted size, content plus padding, to the parent's limits. The
        // content can therefore exceed the measured width, and that overflow is what scrolls.
        int w = resolveSize(total + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(maxH + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // This covers data that changed after the last measure. The new children get measured
        // against this view's height before being placed.
        if (dataChanged) {
            rebuild();
            for (int i = 0; i < getChildCount(); i++) {
                measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.AT_MOST));
            }
        }
        // The offset is clamped again because the width or the content may have shrunk since the
        // last scroll.
        offsetX = Math.max(0, Math.min(offsetX, maxOffset()));
        // Children are placed back to back from the left padding, shifted by the offset. Example:
        // padding 10, offsetX 50 and widths 100 and 80 put them at -40..60 and 60..140.
        int x = getPaddingLeft() - offsetX;
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public void computeScroll() {
        // While a fling runs, each frame moves the row to the Scroller's current x and schedules
        // the next frame.
        if (scroller.computeScrollOffset()) {
            scrollRowTo(scroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestures.onTouchEvent(event);
        // The parent may intercept again once the gesture ends, whatever the detector did with it.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return handled || super.onTouchEvent(event);
    }
}
