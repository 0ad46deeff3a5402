/*
 * A linear layout manager whose two overrides both return the offset that centres a child of fixed
 * size within the parent size.
 */
package com.renlero.utils;

import android.support.v7.widget.LinearLayoutManager;

public class CustomLayoutManager extends LinearLayoutManager {



    private int childSize;
    private int parentSize;

    @Override
    public int f0() {
        // Float halves keep odd sizes exact before rounding, e.g. parent 1080, child 300 gives 540
        // - 150 = 390; a child larger than its parent gives a negative result.
        return Math.round(parentSize / 2F - (childSize / 2F));
    }

    @Override
    public int g0() {
        return f0();
    }

    protected CustomLayoutManager(int parentSize, int childSize) {
        super(null);
        this.parentSize = parentSize;
        this.childSize = childSize;
    }
}
