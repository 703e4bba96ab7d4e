/*
 * Draws text with fake-bold paint, turned on at construction when a typeface is present and
 * toggled later by setBold, which also redraws.
 */
package com.ixrerix.tv.cinema.widget.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 加粗文本的TextView
 * 
 */
public class GeneralTextView extends TextView {

	private boolean mBold = true;

	public GeneralTextView(Context context) {
		this(context, null);
	}

	public GeneralTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GeneralTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// mBold's initializer has run by this point, so this is always true during construction.
		if (mBold) {
			Typeface t = getTypeface();
			if (t != null) {
				getPaint().setFakeBoldText(true);
			}
		}
	}

	public void setBold(boolean isBold) {
		mBold = isBold;
		getPaint().setFakeBoldText(isBold);
		invalidate();
	}
}
