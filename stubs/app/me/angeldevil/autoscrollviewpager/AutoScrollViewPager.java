/*
 * Stand-in for the me.angeldevil AutoScrollViewPager library (no registry serves it), written for
 * this project from its callers: a ViewPager that, after startAutoScroll(), turns to the next page
 * on a timer and wraps to the first page after the last.
 */
package me.angeldevil.autoscrollviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class AutoScrollViewPager extends ViewPager {
    private static final long INTERVAL_MS = 3000;

    // Posted through the view's handler; while the view is detached, a post waits in the view's
    // queue, so a pager that leaves the screen stops turning until it is attached again.
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = (getCurrentItem() + 1) % adapter.getCount();
                setCurrentItem(next, next != 0);
            }
            postDelayed(this, INTERVAL_MS);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts (or restarts) the timer; calling it again never stacks timers. */
    public void startAutoScroll() {
        stopAutoScroll();
        postDelayed(nextPage, INTERVAL_MS);
    }

    public void stopAutoScroll() {
        removeCallbacks(nextPage);
    }
}
