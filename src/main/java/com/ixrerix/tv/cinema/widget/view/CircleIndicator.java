/*
 * Draws one filled circle per ViewPager page and a circle in the selected colour over the current
 * page. setViewPager registers the view as a page listener and reads the page count and current
 * item. The scroll callbacks then update mPosition and mOffset according to the mode and redraw.
 * onMeasure sizes the view to fit mCount dots, and onDraw places the row by gravity before
 * painting. mCount stays 0 until setViewPager is called, and onDraw draws nothing while it is 0.
 */
package com.ixrerix.tv.cinema.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.ixrerix.tv.cinema.R;

/**
 * Page dots for a ViewPager. Attributes: ci_radius and ci_margin (dot radius and gap),
 * ci_background and ci_selected_background (dot colours), ci_gravity (center/left/right) and
 * ci_mode: inside = the current page's dot is coloured in place, outside = the coloured dot
 * slides between dots while the pages scroll, solo = only the sliding dot is drawn.
 * It adds its own page listener to the pager, so the pager's other listeners keep working.
 */
public class CircleIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * Compared with the int read from ci_gravity; onDraw centres the row for any value other than
     * LEFT or RIGHT.
     */
    private static final int GRAVITY_CENTER = 0;
    private static final int GRAVITY_LEFT = 1;
    private static final int GRAVITY_RIGHT = 2;

    /**
     * Compared with the int read from ci_mode; any value other than INSIDE follows scrolling, and
     * any value other than SOLO draws the background dots.
     */
    private static final int MODE_INSIDE = 0;
    private static final int MODE_OUTSIDE = 1;
    private static final int MODE_SOLO = 2;

    /**
     * Shared by both drawing passes in onDraw, which sets the colour before each pass.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float mRadius;
    private float mMargin;
    private int mBackgroundColor;
    private int mSelectedColor;
    private int mGravity;
    private int mMode;

    private ViewPager mViewPager;
    /**
     * Read only in setViewPager, so the adapter's count at that moment decides how many dots there
     * are.
     */
    private int mCount;
    private int mPosition;
    /**
     * Fraction of the way from mPosition to the next page, taken from onPageScrolled; it stays 0
     * in inside mode.
     */
    private float mOffset;

    public CircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Defaults are 5dp and 10dp converted to pixels, e.g. density 2 gives a 10px radius and a
        // 20px gap.
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);
        mRadius = a.getDimension(R.styleable.CircleIndicator_ci_radius, 5 * density);
        mMargin = a.getDimension(R.styleable.CircleIndicator_ci_margin, 10 * density);
        mBackgroundColor = a.getColor(R.styleable.CircleIndicator_ci_background, Color.GRAY);
        mSelectedColor = a.getColor(R.styleable.CircleIndicator_ci_selected_background, Color.WHITE);
        mGravity = a.getInt(R.styleable.CircleIndicator_ci_gravity, GRAVITY_CENTER);
        mMode = a.getInt(R.styleable.CircleIndicator_ci_mode, MODE_INSIDE);
        a.recycle();
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setViewPager(ViewPager viewPager) {
        // Unhooks the previous pager so its scrolling no longer moves these dots.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        // A pager without an adapter gives 0 dots.
        mCount = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        mPosition = viewPager.getCurrentItem();
        mOffset = 0;
        // Layout is requested because the measured width depends on mCount.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Inside mode ignores scrolling, so the dot jumps when onPageSelected fires.
        if (mMode != MODE_INSIDE) {
            mPosition = position;
            mOffset = positionOffset;
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The other modes already take the position from onPageScrolled.
        if (mMode == MODE_INSIDE) {
            mPosition = position;
            mOffset = 0;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Radius 5, margin 10, 3 pages and no padding give 30 + 20 = 50; the max keeps 0 pages
        // from subtracting one gap.
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + 2 * mRadius * mCount
                + mMargin * Math.max(0, mCount - 1));
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * mRadius);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no pages, not even the selected dot is drawn.
        if (mCount <= 0) {
            return;
        }
        // Distance between the centres of neighbouring dots.
        float step = 2 * mRadius + mMargin;
        float total = 2 * mRadius * mCount + mMargin * (mCount - 1);
        float left;
        if (mGravity == GRAVITY_LEFT) {
            left = getPaddingLeft();
        } else if (mGravity == GRAVITY_RIGHT) {
            left = getWidth() - getPaddingRight() - total;
        } else {
            left = (getWidth() - total) / 2f;
        }
        // Centre line of the area inside the vertical padding.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        if (mMode != MODE_SOLO) {
            mPaint.setColor(mBackgroundColor);
            for (int i = 0; i < mCount; i++) {
                canvas.drawCircle(left + mRadius + i * step, cy, mRadius, mPaint);
            }
        }
        // Outside and solo interpolate, e.g. position 1, offset 0.5 and step 20 put the dot's
        // centre at left + 5 + 30.
        float selected = mMode == MODE_INSIDE ? mPosition : mPosition + mOffset;
        mPaint.setColor(mSelectedColor);
        canvas.drawCircle(left + mRadius + selected * step, cy, mRadius, mPaint);
    }
}
