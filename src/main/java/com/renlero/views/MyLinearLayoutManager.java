package com.renlero.views;

import android.content.Context;

/**
 * The vertical list of a dashboard screen, as tall as its rows.
 */
public class MyLinearLayoutManager extends FullyLinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
