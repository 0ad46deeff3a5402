package com.renlero.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * A panel that slides up from the bottom of the screen when shown and slides down when hidden.
 */
public class AnimatingLinearLayout extends LinearLayout {

    private static final int DURATION = 300;

    public AnimatingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        return animation;
    }

    public void show(boolean animate) {
        if (animate && getVisibility() != VISIBLE)
            startAnimation(slide(1, 0));
        setVisibility(VISIBLE);
    }

    public void hide(boolean animate) {
        if (animate && getVisibility() == VISIBLE)
            startAnimation(slide(0, 1));
        setVisibility(GONE);
    }

    public void hide() {
        hide(false);
    }

    public void collapse(boolean animate) {
        hide(animate);
    }

    public void collapse() {
        hide(false);
    }

    public void reset() {
        hide(false);
    }
}
