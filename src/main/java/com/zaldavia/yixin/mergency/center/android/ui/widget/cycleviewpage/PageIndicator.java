/*
 * Contract for a page indicator that also receives ViewPager page-change callbacks, binds to a
 * pager and can pass events on to another listener.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget.cycleviewpage;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int i);

    void setCurrentItem(int i);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener);

    void notifyDataSetChanged();
}
