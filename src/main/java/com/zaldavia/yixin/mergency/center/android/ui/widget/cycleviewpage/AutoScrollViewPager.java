/*
 * Turns pages on a timer. The next Runnable moves one page forward and then posts itself again
 * through the handler, so the loop keeps going until stopAutoScroll removes it. Each pass reads
 * interval, cycle and borderAnimation at that moment, so setters take effect on the next step
 * without a restart.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget.cycleviewpage;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that turns to its next page every {@link #setInterval interval} ms between
 * {@link #startAutoScroll} and {@link #stopAutoScroll}; after the last page it goes back to the
 * first when cycling, animated or not as {@link #setBorderAnimation} says.
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 1500;
    private boolean cycle = true;
    private boolean borderAnimation = true;
    /**
     * Made in the constructor, so the Runnable runs on the thread that built the view.
     */
    private final Handler handler = new Handler();
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // The post happens even when scrollOnce did nothing, such as with one page or at the
            // end without cycling. The timer keeps running until it is stopped.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        // Removing first means a second start restarts the wait instead of running two loops that
        // would turn pages twice as often.
        handler.removeCallbacks(next);
        handler.postDelayed(next, interval);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(next);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With zero or one page there is nothing to turn to.
        if (count <= 1) {
            return;
        }
        int item = getCurrentItem() + 1;
        if (item < count) {
            setCurrentItem(item, true);
        } else if (cycle) {
            setCurrentItem(0, borderAnimation);
        }
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * How a drag past the first or last page is taken; only mode 0 (nothing special: the pager
     * stops at its ends) is used.
     */
    public void setSlideBorderMode(int slideBorderMode) {
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setBorderAnimation(boolean borderAnimation) {
        this.borderAnimation = borderAnimation;
    }
}
