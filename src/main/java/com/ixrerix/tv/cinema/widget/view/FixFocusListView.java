/*
 * ListView that moves its own selection one row per up or down key-down, optionally keeping the
 * selected row at a fixed offset from the top. On every key-up it posts a check that reports a
 * changed selection by reflection to a public onFixFocusListViewItemSelected(int, int, int) on the
 * view's context. The call passes the view id, the previous position and the new one. curPosition
 * holds the last position seen, and the method found by the lookup is cached in mMethod.
 */
package com.ixrerix.tv.cinema.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ListView;

import com.ixrerix.tv.cinema.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FixFocusListView extends ListView {

    private int selection_from_top = 0;

    private int itemHeight = 0;

    private int curPosition = 0;

    private Method mMethod;

    public FixFocusListView(Context context) {
        super(context);
    }

    public FixFocusListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixFocusListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param selection_from_top 设置选择的位置到顶部的距离
     */
    public void setSelectionFromTopY(int selection_from_top) {
        this.selection_from_top = selection_from_top;
    }

    /**
     * @param itemHeight 每个Item的高度
     */
    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    @Override
    public void setSelection(int position) {
        // Zero means no fixed offset; any other value, negative included, goes through
        // setSelectionFromTop.
        if (selection_from_top == 0) {
            super.setSelection(position);
        } else {
            setSelectionFromTop(position, selection_from_top);
        }
    }

    @Override
    public void setSelectionFromTop(int position, int y) {
        super.setSelectionFromTop(position, y);
    }

    public void setSelectionFromTop(int position) {
        // Only a positive offset is applied here, so a negative value falls back to plain
        // selection, unlike setSelection(int).
        if (selection_from_top > 0) {
            setSelectionFromTop(position, selection_from_top);
        } else {
            super.setSelection(position);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A list that is not shown leaves every key to the default handling.
        if (!isShown()) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int pos = getSelectedItemPosition();
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Returning true skips the default handling and focus search, so up and down
                    // never move focus out of a shown list.
                    setSelection(pos + 1);
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    setSelection(pos - 1);
                    return true;
                default:
                    break;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            // Any key-up runs the check, not only up or down.
            notifySelection();
        }
        return super.dispatchKeyEvent(event);
    }

    public void notifySelection() {
        // Posted to the message queue, so the check runs after the current event has been handled.
        post(new Runnable() {
            @Override
            public void run() {
                if (curPosition != getSelectedItemPosition()) {
                    if (mMethod == null) {
                        try {
                            // getMethod finds only public methods, so the callback must be public
                            // on the context's class or a superclass.
                            mMethod = getContext().getClass().getMethod("onFixFocusListViewItemSelected", int.class, int.class, int.class);
                            mMethod.setAccessible(true);
                        } catch (NoSuchMethodException e) {
                            LogUtils.loge("FixFocusListView", "Could not find a method onFixFocusListViewItemSelected(int,int,int) in the activity ");
                        }
                    }

                    try {
                        // Example: moving from position 3 to 4 calls it with (getId(), 3, 4).
                        mMethod.invoke(getContext(), getId(), curPosition, getSelectedItemPosition());
                    } catch (IllegalAccessException e) {
                        LogUtils.loge("FixFocusListView", "Could not execute non public method of the activity");
                    } catch (InvocationTargetException e) {
                        LogUtils.loge("FixFocusListView", "Could not execute method of the activity");
                    } catch (Exception e) {
                        LogUtils.loge("FixFocusListView", "Could not find a method onFixFocusListViewItemSelected(int,int,int) in the activity ");
                    }
                }

                // Updated on every run, so the next comparison uses the latest position; because
                // it starts at 0, nothing is reported while the selection stays at 0.
                curPosition = getSelectedItemPosition();
            }
        });
    }
}
