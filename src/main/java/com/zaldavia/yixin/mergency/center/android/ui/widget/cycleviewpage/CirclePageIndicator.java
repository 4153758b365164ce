/*
 * Draws one dot per page of the attached ViewPager and highlights the current one. setViewPager
 * registers the indicator as a page-change listener and as a data observer on the pager's adapter.
 * Page selection then updates currentPage and redraws. A change in the page count reaches
 * notifyDataSetChanged, which measures again because the width depends on the count. Callers that
 * want page events pass their listener to setOnPageChangeListener, and the indicator forwards
 * every event to it after its own handling.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget.cycleviewpage;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, one per page: the current page's dot filled with the fill
 * colour, the others white.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private ViewPager viewPager;
    /**
     * The adapter the observer was registered on, kept so that unregistering reaches that same
     * adapter.
     */
    private PagerAdapter registeredAdapter;
    /**
     * The caller's listener; null means events are only used here.
     */
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    /**
     * Radius in pixels. Dot centres are 4 radii apart, leaving a gap of 2 radii between dots.
     */
    private float radius = 3;
    private final Paint pageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DataSetObserver pagesChanged = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageFill.setColor(Color.WHITE);
        fill.setColor(Color.RED);
    }

    public void setFillColor(int color) {
        fill.setColor(color);
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    /**
     * With no pager or no adapter the count is 0 and nothing is drawn.
     */
    private int count() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row spans count * 4r - 2r: three dots of radius 3 give 36 - 6 = 30, plus padding and
        // 1 for the cast. The max keeps an empty row at 0 instead of -2r.
        int width = (int) (getPaddingLeft() + getPaddingRight() + Math.max(0, count() * 4 * radius - 2 * radius) + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        // The row is centred in the actual width, and the first centre sits one radius in. A width
        // of 31 with the row above gives 0.5 + 3.
        float left = (getWidth() - (count * 4 * radius - 2 * radius)) / 2 + radius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // A currentPage outside 0..count-1 leaves every dot unfilled.
            canvas.drawCircle(left + i * 4 * radius, cy, radius, i == currentPage ? fill : pageFill);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        // The old pager and adapter are detached first, so a replaced pager no longer moves this
        // indicator.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        if (registeredAdapter != null) {
            registeredAdapter.unregisterDataSetObserver(pagesChanged);
            registeredAdapter = null;
        }
        viewPager = view;
        // Added as a listener alongside others, not in place of the pager's existing listeners.
        viewPager.addOnPageChangeListener(this);
        if (viewPager.getAdapter() != null) {
            registeredAdapter = viewPager.getAdapter();
            registeredAdapter.registerDataSetObserver(pagesChanged);
        }
        // Takes the pager's current page, so the dots match before any page change.
        currentPage = viewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // currentPage is set here as well as in onPageSelected, so the dot is right even when the
        // pager does not report a selection.
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        listener = onPageChangeListener;
    }

    @Override
    public void notifyDataSetChanged() {
        // A layout is needed because the wanted width depends on the page count, not just a
        // redraw.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The indicator updates itself before forwarding, so the caller's listener sees the dots
        // already moved.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
