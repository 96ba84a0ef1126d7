/*
 * Draws a row of short horizontal lines, one per page of the attached ViewPager, and redraws it as
 * pages change. setViewPager registers this view as the pager's page-change listener, so
 * onPageSelected moves currentPage and triggers a redraw. Every pager callback is then passed on
 * to the optional listener set by setOnPageChangeListener. The page count is read from the pager's
 * adapter on each measure and draw, so notifyDataSetChanged must be called when that count
 * changes.
 */
package com.melreno.itsmybaby.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one short line per page of a ViewPager, side by side and centred, with the current page's
 * line in a darker colour.
 */
public class LinePageIndicator extends View implements PageIndicator {

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private float lineWidth;
    private float gapWidth;
    private final Paint paintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are given in dp and scaled by density: at density 2 each page slot is 24 px wide,
        // with an 8 px gap and a 6 px stroke.
        float density = getResources().getDisplayMetrics().density;
        lineWidth = 12 * density;
        gapWidth = 4 * density;
        paintUnselected.setStrokeWidth(3 * density);
        paintUnselected.setColor(0xFFCCCCCC);
        paintSelected.setStrokeWidth(3 * density);
        paintSelected.setColor(0xFF666666);
    }

    /**
     * Width of the space each page takes, its line plus the gap around it, in pixels.
     */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        requestLayout();
        invalidate();
    }

    private int getCount() {
        // With no pager or no adapter the count is 0, so the view measures to its padding alone
        // and draws nothing.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is one lineWidth per page. For example, 5 pages of 24 px plus 10 px padding on
        // each side ask for 140 px, which resolveSize may cut down to fit the parent's spec.
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + getCount() * lineWidth);
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + paintSelected.getStrokeWidth());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        // Centres the row: whatever width is left after padding and all the slots is split evenly
        // between the two sides.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - count * lineWidth) / 2;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // Each line is inset by half the gap at both ends of its slot. With a 24 px slot and
            // an 8 px gap, slot 0 runs from left+4 to left+20.
            float start = left + i * lineWidth + gapWidth / 2;
            canvas.drawLine(start, y, start + lineWidth - gapWidth, y, i == currentPage ? paintSelected : paintUnselected);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        // The old pager is unhooked first, so its page changes no longer move this indicator.
        if (viewPager != null)
            viewPager.removeOnPageChangeListener(this);
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        // currentPage is also set here directly, so the highlight follows the requested item at
        // once.
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Layout is requested because the width depends on the page count; invalidate alone would
        // not resize the view.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null)
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null)
            listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null)
            listener.onPageScrollStateChanged(state);
    }
}
