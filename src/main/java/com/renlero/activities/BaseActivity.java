package com.renlero.activities;

import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;

import com.renlero.R;
import com.payu.payuui.FontUtils;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

public abstract class BaseActivity extends AppCompatActivity implements BottomNavigation.OnMenuItemSelectionListener {

    private BottomNavigation bottomNavigation;


    /**
     * Getter which should be used by subclasses to retrieve the BottomNavigation instance
     */
    public BottomNavigation getBottomNavigation() {
        return bottomNavigation;
    }

    /**
     * Runs after every setContentView, so the bar is looked up again for each new layout. A layout
     * without R.id.BottomNavigation leaves the field null, and getBottomNavigation then returns
     * null.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();

        bottomNavigation = (BottomNavigation) findViewById(R.id.BottomNavigation);

        // bind the OnMenuItemClickListener
        if (null != bottomNavigation) {
            Typeface input = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.otf");

            bottomNavigation.setOnMenuItemClickListener(this);

            // First: update all the menu items font
            FontUtils.setCustomFont(bottomNavigation, getAssets());

            // Change the default text typeface
            bottomNavigation.setDefaultTypeface(input);
        }
    }
}
