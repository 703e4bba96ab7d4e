package com.ixrerix.tv.cinema.widget.anim;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

//TODO 这里可以尝试旋转式效果
public class DepthPageTransformer implements ViewPager.PageTransformer {
	private final String TAG = "DepthPageTransformer";
	private static float MIN_SCALE = 0.5f;

	/**
	 * Only the page moving out to the left fades and shrinks; the page coming in from the right
	 * keeps the default slide.
	 */
	public void transformPage(View view, float position) {
		Log.d(TAG, position + " ");
		int pageWidth = view.getWidth();

		if (position < -1) { // [-Infinity,-1)
			// This page is way off-screen to the left.
			view.setAlpha(0);
			view.setTranslationX(0);

		} else if (position <= 0) { // [-1,0]
			view.setAlpha(1 + position);

			// Cancels the pager's own slide so the page stays in place while it fades and shrinks.
			view.setTranslationX(pageWidth * -position);
			// Scale runs from MIN_SCALE at -1 to 1 at 0; at position -0.5 it is 0.5 + 0.5 * 0.5 =
			// 0.75.
			float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);

		} else if (position <= 1) { // (0,1]
			// Use the default slide transition when moving to the next page
			view.setAlpha(1);
			// Resets the values the left branch may have set, since views are reused as the user
			// pages.
			view.setTranslationX(0);
			view.setScaleX(1);
			view.setScaleY(1);

		} else { // (1,+Infinity]
			// This page is way off-screen to the right.
			view.setAlpha(0);
			view.setScaleX(1);
			view.setScaleY(1);
		}
	}
}
