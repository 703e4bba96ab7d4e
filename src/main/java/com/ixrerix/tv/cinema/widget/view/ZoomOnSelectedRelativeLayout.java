package com.ixrerix.tv.cinema.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixrerix.tv.cinema.utils.AnimUtils;

/**
 * 当{@link ZoomOnSelectedRelativeLayout}被选中时放大，取消选中时恢复原状。
 * 
 */
public class ZoomOnSelectedRelativeLayout extends RelativeLayout {

	/**
	 * Chains to the three-argument constructor with null attributes and a zero default style.
	 */
	public ZoomOnSelectedRelativeLayout(Context context) {
		this(context, null);
	}

	public ZoomOnSelectedRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZoomOnSelectedRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * When the item gets selected, it zooms in.
	 * Restores its origin size while the item is deselected.
	 */
	@Override
	public void dispatchSetSelected(boolean selected) {
		// The superclass call runs first so children receive the new selected state before the
		// zoom animation starts on this view.
		super.dispatchSetSelected(selected);
		AnimUtils.zoom(this, selected);
	}

}
