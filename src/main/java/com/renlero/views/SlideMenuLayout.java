package com.renlero.views;

import android.content.Context;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

import com.renlero.R;

/**
 * The dashboard's slide menu (drawer) over the service tabs: the screens open it from their toolbar,
 * lock it while a popup is open and stop the tabs swiping while a ride's screen covers them.
 */
public class SlideMenuLayout extends DrawerLayout {

    public SlideMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Opens the menu, or closes it when it is open
     */
    public void toggleMenu() {
        if (isDrawerOpen(GravityCompat.START))
            closeDrawer(GravityCompat.START);
        else
            openDrawer(GravityCompat.START);
    }

    /**
     * Whether the menu opens with a swipe from the edge
     */
    public void setIsSlideMenuSwipe(boolean swipe) {
        setDrawerLockMode(swipe ? LOCK_MODE_UNLOCKED : LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Whether the service tabs under the menu change with a swipe
     */
    public void setmViewPagerSwipe(boolean swipe) {
        ((SwipeViewPager) findViewById(R.id.dashboard_view_pager)).setmViewPagerSwipe(swipe);
    }
}
