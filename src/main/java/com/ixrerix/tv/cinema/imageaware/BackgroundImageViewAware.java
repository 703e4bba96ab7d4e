package com.ixrerix.tv.cinema.imageaware;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * An ImageViewAware that puts the loaded image into the view's background, so the ImageView's
 * own image stays free for a selector or overlay drawn on top of it.
 */
public class BackgroundImageViewAware extends ImageViewAware {

    public BackgroundImageViewAware(ImageView imageView) {
        super(imageView);
    }

    @Override
    protected void setImageDrawableInto(Drawable drawable, View view) {
        // A background is stretched to the view's bounds, so the ImageView's scaleType does not
        // apply to the loaded image.
        view.setBackground(drawable);
    }

    @Override
    protected void setImageBitmapInto(Bitmap bitmap, View view) {
        // Wrapped with the view's resources so the bitmap gets the screen density.
        view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
    }
}
