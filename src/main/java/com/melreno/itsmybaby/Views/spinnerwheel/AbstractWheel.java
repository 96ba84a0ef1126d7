package com.melreno.itsmybaby.Views.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.melreno.itsmybaby.Views.spinnerwheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel that shows its current item. A tap moves to the next item, a swipe along the wheel's
 * axis to the next or previous one; a cyclic wheel wraps around at either end. Subclasses choose
 * the axis.
 */
public abstract class AbstractWheel extends FrameLayout {

    private ArrayWheelAdapter<?> adapter;
    private int currentItem;
    private boolean cyclic;
    private Interpolator interpolator;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final int touchSlop;
    private float downPosition;

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    /**
     * Position of the event along the wheel's axis.
     */
    protected abstract float getAxisPosition(MotionEvent event);

    /**
     * Slides the new item view in from the side it comes from (step +1: the next item, -1: the
     * previous one).
     */
    protected abstract void slideIn(View item, int step, Interpolator interpolator);

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        currentItem = 0;
        removeAllViews();
        addView(adapter.getItem(currentItem, this));
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private void moveBy(int step) {
        if (adapter == null)
            return;
        int count = adapter.getItemsCount();
        int item = currentItem + step;
        if (cyclic)
            item = (item + count) % count;
        if (item < 0 || item >= count || item == currentItem)
            return;

        int oldItem = currentItem;
        currentItem = item;
        removeAllViews();
        View view = adapter.getItem(currentItem, this);
        addView(view);
        slideIn(view, step, interpolator);
        for (OnWheelChangedListener listener : changingListeners)
            listener.onChanged(this, oldItem, currentItem);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPosition = getAxisPosition(event);
                return true;
            case MotionEvent.ACTION_UP:
                float distance = getAxisPosition(event) - downPosition;
                if (Math.abs(distance) < touchSlop)
                    performClick();
                else
                    moveBy(distance < 0 ? 1 : -1);
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        moveBy(1);
        return true;
    }
}
