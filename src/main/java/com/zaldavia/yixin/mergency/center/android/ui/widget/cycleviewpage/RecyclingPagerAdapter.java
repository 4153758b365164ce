/*
 * Keeps the views of pages the pager has destroyed in a scrap list. instantiateItem hands the most
 * recent one to getView to be filled again, and uses each page's view as its key object. Scrap
 * views are not sorted by page or type, so getView must be ready to refill any returned view for
 * any position.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget.cycleviewpage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerAdapter that builds its pages like a list adapter: {@link #getView} gets back a page
 * the pager has let go of, to fill again, instead of inflating a new one each time.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final List<View> scrap = new ArrayList<View>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Takes the most recently scrapped view, or null when there is none. getView may return it
        // or a new view.
        View view = getView(position, scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // The view is kept for reuse instead of being dropped, so the list grows with the number
        // of pages removed at once.
        scrap.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity compare works because instantiateItem returns the page view itself as its key.
        return view == object;
    }
}
