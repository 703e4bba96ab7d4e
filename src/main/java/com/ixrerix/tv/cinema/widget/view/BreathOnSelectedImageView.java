/*
 * Image view that plays an alpha animator, loaded from a resource and targeted at itself, while it
 * is selected. Each selection change starts or cancels the animator, and detaching from the window
 * cancels it. A styleable boolean decides whether the view stays visible when unselected; by
 * default it is hidden until selected.
 */
package com.ixrerix.tv.cinema.widget.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixrerix.tv.cinema.R;

/**
 * 选中时显示并播放呼吸动画的ImageView，未选中时可按属性隐藏
 */
public class BreathOnSelectedImageView extends ImageView {
    public BreathOnSelectedImageView(Context context) {
        this(context, null);
    }

    public BreathOnSelectedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private Animator mAnimator;

    private boolean mVisibleOnUnselected;

    public BreathOnSelectedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAnimator = AnimatorInflater.loadAnimator(context, R.animator.imagealpha_breath_effect);
        mAnimator.setTarget(this);
        //先获取属性，再处理visiblity
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BreathOnSelectedImageView);
        // Index 0 is the first attribute of the styleable; false keeps the view invisible whenever
        // it is unselected.
        mVisibleOnUnselected = typedArray.getBoolean(0, false);
        typedArray.recycle();
        if (!mVisibleOnUnselected) {
            setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation so it does not keep running on a view that is no longer in a window.
        mAnimator.cancel();
    }

    @Override
    public void dispatchSetSelected(boolean selected) {
        super.dispatchSetSelected(selected);
        if (selected) {
            // Visibility is set before start so the animation is visible from its first frame.
            setVisibility(VISIBLE);
            mAnimator.start();
        } else {
            if (!mVisibleOnUnselected) {
                setVisibility(INVISIBLE);
            }
            mAnimator.cancel();
        }
    }

}
