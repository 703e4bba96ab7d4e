/*
 * GridView for DPAD use that smooth-scrolls its content by one row, the selected view's height
 * plus the vertical spacing, with each up or down move. Holding a key defers the scroll: key-down
 * sets mScrollOnKeyUp and the key-up performs a single scroll. Image loading is paused while a key
 * repeats and resumed on key-up or focus loss. Each key-down picks one of two scroll strategies
 * from the selected view's height, and key-up reuses that choice and the offset computed on
 * key-down.
 */
package com.ixrerix.tv.cinema.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.utils.ImageLoaderHelper;

/**
 * 网格滚动
 */
public class CenterLockedGridView extends GridView {
    /**
     * Milliseconds, used when the styleable gives no duration.
     */
    private static final int DEFAULT_SCROLL_DURATION = 300;

    private int mOffset;
    private int mVerticalSpacing;
    private boolean mScrollOnKeyUp;
    private int mScrollDuration;
    private boolean mBeyondTheFirstRow;
    private boolean mIsHorizontal;

    public CenterLockedGridView(Context context) {
        this(context, null);
    }

    public CenterLockedGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 事件处理要注意为了不让多个监听同时产生作用
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public CenterLockedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CenterLockedGridView);
        // Index 0 is the scroll duration; index 1 says whether UP may act from the first row, and
        // false makes UP there a consumed no-op.
        mScrollDuration = typedArray.getInteger(0, DEFAULT_SCROLL_DURATION);
        mBeyondTheFirstRow = typedArray.getBoolean(1, false);
        typedArray.recycle();
    }

    @Override
    public void setVerticalSpacing(int verticalSpacing) {
        super.setVerticalSpacing(verticalSpacing);
        mVerticalSpacing = verticalSpacing;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) && event.getRepeatCount() > 0) {
            ImageLoaderHelper.pause();
        }
        View selected = getSelectedView();
        if (selected != null) {
            if (!canBeyondTheFirstRow(keyCode)) {
                return true;
            }
            // The horizontal strategy is used when the item is at most a third or at least two
            // thirds of the grid height: in a 900 px grid, a 250 px item takes it and a 400 px
            // item takes the vertical one.
            mIsHorizontal = getHeight() / 3 >= selected.getHeight() || selected.getHeight() >= getHeight() * 2 / 3;
            if (mIsHorizontal) {
                onKeyDownForHorizontal(keyCode, event);
            } else {
                onKeyDownForVertical(keyCode, event);
            }
        }
        // The scroll only moves content; the default handling still moves the selection.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        ImageLoaderHelper.resume();
        // The same first-row check also swallows the matching key-up.
        if (!canBeyondTheFirstRow(keyCode)) {
            return true;
        }
        if (mIsHorizontal) {
            onKeyUpForHorizontal(keyCode, event);
        } else {
            onKeyUpForVertical(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returns false only for UP in the first row with mBeyondTheFirstRow unset, e.g. positions 0
     * to 3 with 4 columns.
     */
    private boolean canBeyondTheFirstRow(int keyCode) {
        //如果不能移动第一行，且之前是处于第一行，则不做任何处理
        return keyCode != KeyEvent.KEYCODE_DPAD_UP || mBeyondTheFirstRow || getSelectedItemPosition() >= getNumColumns();
    }

    public void onKeyDownForVertical(int keyCode, KeyEvent event) {
        int currentPosition = getSelectedItemPosition();
        int columnCount = getNumColumns();
        View selected = getSelectedView();
        // Only repeated up or down presses below getCount() - 1 - columns defer: with 20 items and
        // 4 columns, positions 0 to 14.
        mScrollOnKeyUp = event.getRepeatCount() > 0 && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP)
                && currentPosition < getCount() - 1 - columnCount;
        if (selected != null) {
            // Stored so key-up scrolls by the same amount.
            mOffset = selected.getHeight() + mVerticalSpacing;
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {//现在只针对这种只有一列的GridView，其他的需另说
                //不在第一行时才向上滚动
                if (currentPosition >= columnCount && !mScrollOnKeyUp) {
                    // A negative distance scrolls the content down so it follows the selection up
                    // one row.
                    smoothScrollBy(-mOffset, mScrollDuration);
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (!mScrollOnKeyUp) {
                    smoothScrollBy(mOffset, mScrollDuration);
                }
            }
        }
    }

    public void onKeyUpForVertical(int keyCode, KeyEvent event) {
        if (mScrollOnKeyUp) {
            mScrollOnKeyUp = false;
            // Scrolls one row in the key's direction; any key other than UP scrolls down.
            smoothScrollBy(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP ? -mOffset : mOffset, mScrollDuration);
        }
    }

    public void onKeyDownForHorizontal(int keyCode, KeyEvent event) {
        int currentPosition = getSelectedItemPosition();
        int columnCount = getNumColumns();
        View selected = getSelectedView();
        mScrollOnKeyUp = event.getRepeatCount() > 0 && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP)
                && currentPosition < getCount() - 1 - columnCount;
        if (selected != null) {
            mOffset = selected.getHeight() + mVerticalSpacing;
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                //不在第一行时才向上滚动
                if (currentPosition >= columnCount && !mScrollOnKeyUp) {
                    // Instead of a relative scroll, places the row above at mOffset pixels from
                    // the top.
                    smoothScrollToPositionFromTop(currentPosition - columnCount, mOffset, mScrollDuration);
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Unlike the vertical strategy, DOWN from the first row does not scroll.
                if (currentPosition >= columnCount && !mScrollOnKeyUp) {
                    smoothScrollBy(mOffset, mScrollDuration);
                }
            }
        }
    }

    public void onKeyUpForHorizontal(int keyCode, KeyEvent event) {
        if (mScrollOnKeyUp) {
            mScrollOnKeyUp = false;
            smoothScrollBy(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP ? -mOffset : mOffset, mScrollDuration);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        //排除mutilKeyEvent之后，突然丢失焦点，导致的滚动Bug
        if (!gainFocus) {
            // Clearing the flag keeps a later key-up from firing a pending deferred scroll, and
            // loading paused by a held key is resumed.
            mScrollOnKeyUp = false;
            ImageLoaderHelper.resume();
        }
    }

}
