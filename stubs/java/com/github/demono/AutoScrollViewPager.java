/*
 * Stand-in for com.github.demono.AutoScrollViewPager (demoNo/AutoScrollViewPager, not served).
 * A ViewPager that moves to the next page on a timer once startAutoScroll() is called; with
 * setCycle(true) it wraps from the last page back to the first. Interval: setSlideInterval(int ms)
 * or the app:slideInterval layout attribute (res/values/attrs_stubs.xml); default 5000 ms.
 */
package com.github.demono;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.cs.afrahcom.R;

public class AutoScrollViewPager extends ViewPager {

    public static final int DEFAULT_SLIDE_INTERVAL = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int slideInterval = DEFAULT_SLIDE_INTERVAL;
    private boolean cycle;
    private boolean autoScroll;

    private final Runnable slide = new Runnable() {
        @Override
        public void run() {
            if (!autoScroll) {
                return;
            }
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
            handler.postDelayed(this, slideInterval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoScrollViewPager);
        slideInterval = a.getInt(R.styleable.AutoScrollViewPager_slideInterval, DEFAULT_SLIDE_INTERVAL);
        a.recycle();
    }

    public void startAutoScroll() {
        startAutoScroll(slideInterval);
    }

    /** Starts paging; the first move comes after delay ms, then every slide interval. */
    public void startAutoScroll(int delay) {
        autoScroll = true;
        handler.removeCallbacks(slide);
        handler.postDelayed(slide, delay);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(slide);
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public boolean isCycle() {
        return cycle;
    }

    public void setSlideInterval(int slideInterval) {
        this.slideInterval = slideInterval;
    }

    public int getSlideInterval() {
        return slideInterval;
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
            handler.postDelayed(slide, slideInterval);
        }
    }
}
