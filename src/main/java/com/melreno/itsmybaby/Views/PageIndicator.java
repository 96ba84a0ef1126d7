package com.melreno.itsmybaby.Views;

import android.support.v4.view.ViewPager;

/**
 * Interface used for page indicator views.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener
{
    /**
     * Bind the indicator to a ViewPager.
     * @param view      view
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     * @param view          view
     * @param initialPosition   initial position
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * Set current item of the view pager.
     * @param item  int value
     */
    void setCurrentItem(int item);

    /**
     * Set a listener to trigger when the selected page changes.
     * @param listener  listener
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Notify DataSetChanged.
     */
    void notifyDataSetChanged();
}
