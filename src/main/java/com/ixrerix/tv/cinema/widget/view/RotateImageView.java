package com.ixrerix.tv.cinema.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * An ImageView that spins its image about its centre (one turn a second) between startRotate()
 * and stopRotate(); used as the loading mark of the log upload in WarningDialog.
 */
public class RotateImageView extends ImageView {

    private static final long TURN_MS = 1000;

    private boolean mRotating;

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRotate() {
        // A repeated start is ignored so a running turn is not restarted from 0 degrees.
        if (mRotating) {
            return;
        }
        mRotating = true;
        // Pivots of 0.5 relative to the view itself put the axis at its centre.
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(TURN_MS);
        rotate.setRepeatCount(Animation.INFINITE);
        // A linear interpolator keeps the speed even, with no slowdown at each repeat.
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    public void stopRotate() {
        mRotating = false;
        // clearAnimation returns the image to its unrotated position.
        clearAnimation();
    }
}
