/*
 * Draws fifteen equal cells left to right across the padded width, filling the first mLevel in
 * solid white and the rest in a translucent white; changeVolumn clamps the level and invalidates
 * so onDraw repaints.
 */
package com.ixrerix.tv.cinema.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Volume level bar: MAX_LEVEL equal cells side by side, the first {@code level} of them lit.
 */
public class VolumeView extends View {

	private static final int MAX_LEVEL = 15;
	/**
	 * Raw pixels, not dp.
	 */
	private static final int GAP = 4;

	private int mLevel = 0;
	private final Paint mOnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mOffPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public VolumeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VolumeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mOnPaint.setColor(Color.WHITE);
		mOffPaint.setColor(0x55FFFFFF);
	}

	/**
	 * @param level 0..15; values outside are clamped
	 */
	public void changeVolumn(int level) {
		mLevel = Math.max(0, Math.min(MAX_LEVEL, level));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is drawn before layout or when padding leaves no room.
		if (width <= 0 || height <= 0) {
			return;
		}
		// Fourteen gaps come off the width first: 200 px gives (200 - 56) / 15 = 9.6 px per cell.
		float cell = (width - GAP * (MAX_LEVEL - 1)) / (float) MAX_LEVEL;
		float left = getPaddingLeft();
		for (int i = 0; i < MAX_LEVEL; i++) {
			canvas.drawRect(left, getPaddingTop(), left + cell, getPaddingTop() + height,
					i < mLevel ? mOnPaint : mOffPaint);
			left += cell + GAP;
		}
	}
}
