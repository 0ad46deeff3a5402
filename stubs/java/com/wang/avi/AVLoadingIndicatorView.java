/*
 * Stand-in for AVLoadingIndicatorView (com.wang.avi, not served): a small working view that shows
 * three pulsing dots while it is visible.
 */
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int frame;

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth() / 6f, getHeight() / 2f);
        for (int dot = 0; dot < 3; dot++) {
            paint.setAlpha(dot == frame % 3 ? 255 : 90);
            canvas.drawCircle(getWidth() * (2 * dot + 1) / 6f, getHeight() / 2f, radius, paint);
        }
        if (getVisibility() == VISIBLE) {
            frame++;
            postInvalidateDelayed(150);
        }
    }
}
