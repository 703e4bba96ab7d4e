/*
 * Sets up a GalleryFlow whose items overlap at -25 spacing and rotate up to 30 on SDK versions
 * above 11, and sit 5 apart without rotation otherwise. On SDK 16 and up, each child update also
 * sets that child's gradient overlay image.
 */
package com.ixrerix.tv.cinema.widget.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ixrerix.tv.cinema.R;

public class FilmGalleryFlow extends GalleryFlow {

    public FilmGalleryFlow(Context context) {
        this(context, null);
    }

    public FilmGalleryFlow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilmGalleryFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(1);
        if (Build.VERSION.SDK_INT > 11) {
            setSpacing(-25);
            setMaxRotationAngle(30);
        } else {
            setSpacing(5);
            setMaxRotationAngle(0);
        }
    }

    @Override
    public void updateChildView(View childView, int rotationAngle) {
        super.updateChildView(childView, rotationAngle);

        //在更新child的时候，修改渐变阴影的背景，如此每次走到一个Item时，就不再需要创建一个新的View，直接hide，然后setImage就行
        if (Build.VERSION.SDK_INT >= 16) {
            ImageView imageView = (ImageView) childView.findViewById(R.id.film_item_img);
            // The selected child shows no overlay, and unselected ones get the gradient that
            // matches the sign of their rotation. An angle of 0 leaves the previous drawable in
            // place.
            if (childView.isSelected()) {
                imageView.setImageDrawable(null);
            } else {
                if (rotationAngle > 0) {
                    imageView.setImageResource(R.drawable.gradient_black_right);
                } else if (rotationAngle < 0) {
                    imageView.setImageResource(R.drawable.gradient_black_left);
                }
            }
        }
    }
}
