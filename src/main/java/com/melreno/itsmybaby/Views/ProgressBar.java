package com.melreno.itsmybaby.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.melreno.itsmybaby.Models.User;
import com.melreno.itsmybaby.R;

import java.util.Arrays;

/**
 * A TextView that paints a horizontal bar filling a fraction of its width over a lighter
 * background. The drawables are rebuilt on each layout change.
 */
public class ProgressBar extends TextView
{
    private static final int SHAPE_RECTANGLE = 0;
    private static final int SHAPE_ROUNDED_RECTANGLE = 1;


    private ShapeDrawable progressDrawable;

    private int width = 0;
    private int maxWidth = 0;
    private int maxHeight = 0;
    private int progressColor;
    private int progressBackgroundColor;
    private int progressShape = SHAPE_RECTANGLE;
    private float maximumPercentage = 0;
    private float cornerRadius = 25;
    private boolean showingPercentage = false;

    public ProgressBar(Context context)
    {
        super(context);

        setDefaultValue();
    }

    public ProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setDefaultValue();
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        setDefaultValue();
    }

    private void setDefaultValue()
    {
        // A gender value of 2 selects the blue palette, as it selects the boy theme. Any other
        // value selects the red one.
        int sex = User.getInstance(getContext()).getBabyGender();

        if(sex!=2)
        {
            // These fields hold color resource IDs, which are resolved through getColor in
            // initView.
            progressColor = R.color.red__3;
            progressBackgroundColor = R.color.red__3_fifth;

        } else
        {
            progressColor = R.color.blue__3;
            progressBackgroundColor = R.color.blue__3_fifth;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // Drawables and maxWidth are rebuilt only when the bounds change. Color or shape set
        // afterwards take effect only on the next changed layout.
        if (changed)
        {
            initView();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // The fill is drawn from the left edge to the current width, at full view height.
        progressDrawable.setBounds(0, 0, width, getHeight());
        progressDrawable.draw(canvas);

        if (isShowingPercentage())
        {
            // The label shows the percentage for the width drawn in this pass.
            setText(getCurrentPercentage() + "%");
        }

        // After a draw below the target, width jumps straight to maxWidth and a redraw is
        // requested. The bar therefore shows its old width once, then the full target.
        if (width < maxWidth)
        {
            width = maxWidth;
            invalidate();
        }
    }

    private void initView()
    {
        Shape progressShapeDrawable = null;
        Shape backgroundProgressShapeDrawable = null;

        switch (progressShape)
        {
            case SHAPE_RECTANGLE:
            {
                progressShapeDrawable = new RectShape();
                backgroundProgressShapeDrawable = new RectShape();
                break;
            }
            case SHAPE_ROUNDED_RECTANGLE:
            {
                // RoundRectShape takes 8 radii, an x and y value for each of the four corners. All
                // are set to the same radius.
                float[] outerR = new float[8];
                Arrays.fill(outerR, cornerRadius);
                progressShapeDrawable = new RoundRectShape(outerR,null,null);
                backgroundProgressShapeDrawable = new RoundRectShape(outerR,null,null);
                break;
            }
        }

        progressDrawable = new ShapeDrawable(progressShapeDrawable);
        progressDrawable.getPaint().setColor(getResources().getColor(progressColor));

        if (getText().length() > 0 || isShowingPercentage())
        {
            // The fill is made translucent when text is shown so the label stays readable over the
            // bar.
            progressDrawable.setAlpha(100);
        }

        ShapeDrawable backgroundDrawable = new ShapeDrawable(backgroundProgressShapeDrawable);
        backgroundDrawable.getPaint().setColor(getResources().getColor(progressBackgroundColor));
        backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());

        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN){
            setBackground(backgroundDrawable);
        } else {
            setBackgroundDrawable(backgroundDrawable);
        }

        // The target fill width is a fraction of the view width, e.g. 400 px × 0.75 = 300 px.
        maxWidth = (int) (getWidth() * maximumPercentage);

        if (isShowingPercentage())
        {
            setTextSize(20);
            setTextColor(Color.WHITE);
            setGravity(Gravity.CENTER);
        }
    }

    /**
     * Set the color of the progress.
     * @param progressColor     progress color
     */
    public void setProgressColor(int progressColor)
    {
        this.progressColor = progressColor;
    }

    /**
     * Set the color of the progress background.
     * @param progressBackgroundColor   progress background color
     */
    public void setProgressBackgroundColor(int progressBackgroundColor)
    {
        this.progressBackgroundColor = progressBackgroundColor;
    }

    /**
     * Reset width.
     */
    public void resetWidth()
    {
        // Setting width to zero makes the next draw start empty before jumping to the target
        // again.
        width = 0;
    }

    /**
     * Set the maximum percentage of the progress. The value must equal to or less than 1.0
     * @param maximumPercentage     maximum percentage
     */
    public void setMaximumPercentage(float maximumPercentage)
    {
        this.maximumPercentage = maximumPercentage;
        maxWidth = (int) (getWidth() * maximumPercentage);
        invalidate();
    }

    /**
     * Get the current percentage of the progress.
     * @return      int value
     */
    public int getCurrentPercentage()
    {
        // The drawn width is expressed as a share of the target width and rounded up, e.g. 150 /
        // 300 × 100 = 50.
        float percentage = width / (maxWidth * 1.0F) * 100.0F;
        return (int) (Math.ceil(percentage));
    }

    /**
     * Use rectangle as the shape of the progress.
     */
    public void useRectangleShape()
    {
        progressShape = SHAPE_RECTANGLE;
    }

    /**
     * Use rounded rectangle as the shape of the progress.
     * @param cornerRadius      corner radius
     */
    public void useRoundedRectangleShape(float cornerRadius)
    {
        progressShape = SHAPE_ROUNDED_RECTANGLE;
        this.cornerRadius = cornerRadius;
    }

    /**
     * Return true if the ProgressBar is showing percentage on top of its body.
     * @return      true/false
     */
    public boolean isShowingPercentage()
    {
        return showingPercentage;
    }

    /**
     * Set whether show percentage on top of the progress or not.
     * @param showingPercentage     true/false
     */
    public void setShowingPercentage(boolean showingPercentage)
    {
        this.showingPercentage = showingPercentage;
    }
}
