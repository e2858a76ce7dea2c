/*
 * Stand-in for com.github.demono.AutoScrollViewPager (demoNo/AutoScrollViewPager, not served).
 * A ViewPager that moves to the next page every 5000 ms once startAutoScroll() is called; with
 * setCycle(true) it wraps from the last page back to the first.
 */
package com.github.demono;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {

    private static final int SLIDE_INTERVAL = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean cycle;
    private boolean autoScroll;

    private final Runnable slide = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                int next = getCurrentItem() + 1;
                if (next >= count) {
                    next = cycle ? 0 : count - 1;
                }
                if (next != getCurrentItem()) {
                    setCurrentItem(next, true);
                }
            }
            handler.postDelayed(this, SLIDE_INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        autoScroll = true;
        handler.removeCallbacks(slide);
        handler.postDelayed(slide, SLIDE_INTERVAL);
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(slide);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            handler.removeCallbacks(slide);
            handler.postDelayed(slide, SLIDE_INTERVAL);
        }
    }
}
