/*
 * Extends ViewPager with a pagingEnabled switch, true by default, that both touch handlers check
 * first. While the switch is false, no touch reaches the ViewPager's own handling, so swipes
 * cannot change the page.
 */
package com.calnetra.allfileremoverpro.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose pages the user can be kept from swiping; setCurrentItem still moves it.
 */
public class FixedFilesViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public FixedFilesViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Short-circuit: when paging is disabled, super is skipped, and false tells the parent
        // that the event went unused.
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }
}
