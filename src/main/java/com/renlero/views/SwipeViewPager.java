package com.renlero.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The dashboard's pager of service tabs, whose swipe between tabs can be turned off.
 */
public class SwipeViewPager extends ViewPager {

    private boolean mViewPagerSwipe = true;

    public SwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmViewPagerSwipe(boolean swipe) {
        mViewPagerSwipe = swipe;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mViewPagerSwipe && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mViewPagerSwipe && super.onTouchEvent(event);
    }
}
