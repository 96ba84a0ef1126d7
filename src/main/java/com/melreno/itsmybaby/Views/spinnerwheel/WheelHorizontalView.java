package com.melreno.itsmybaby.Views.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * A wheel swiped left and right: swiping left brings the next item in from the right.
 */
public class WheelHorizontalView extends AbstractWheel {

    public WheelHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getAxisPosition(MotionEvent event) {
        return event.getX();
    }

    @Override
    protected void slideIn(View item, int step, Interpolator interpolator) {
        item.setTranslationX(step * getWidth());
        item.animate().translationX(0).setInterpolator(interpolator).setDuration(200).start();
    }
}
