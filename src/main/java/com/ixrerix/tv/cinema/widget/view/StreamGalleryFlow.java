/*
 * A GalleryFlow that fixes its orientation to 1 in every constructor path: the one- and
 * two-argument constructors chain to the three-argument one, and updateChildView only delegates to
 * the superclass.
 */
package com.ixrerix.tv.cinema.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class StreamGalleryFlow extends GalleryFlow {

    public StreamGalleryFlow(Context context) {
        this(context, null);
    }

    public StreamGalleryFlow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StreamGalleryFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(1);
    }
    
    @Override
    public void updateChildView(View childView, int offset) {
    	super.updateChildView(childView, offset);
    }
}
