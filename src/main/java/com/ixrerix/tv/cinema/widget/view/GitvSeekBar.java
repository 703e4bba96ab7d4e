/*
 * A seek bar built from an inflated layout. Progress is drawn by setting a progress view's width
 * to progress/max of this bar's current width, and the thumb's left margin follows it. A second
 * view shows a percentage of the width, and setMax should be called before setProgress.
 */
package com.ixrerix.tv.cinema.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.utils.LogUtils;

public class GitvSeekBar extends RelativeLayout {

	private static final String TAG = "GitvSeekBar";

	private View mProgressView;
	private View mSecondProgressView;
	private View mProgressBackground;

	private int mCurProgress = 0;
	private int mMax;

	private View mThumb;

	public GitvSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public GitvSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GitvSeekBar(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.player_seekbar, null);
		addView(view);
		mProgressView = view.findViewById(R.id.seekbar_progress);
		mSecondProgressView = view.findViewById(R.id.seekbar_second_progress);
		mProgressBackground = view.findViewById(R.id.seekbar_background);
		mThumb = view.findViewById(R.id.thumb);
	}

	public void setProgress(int progress) {
		LogUtils.logi(TAG, "setProgress:" + progress);
		// Clamps to 0..mMax, so with max 1000 the value 1005 becomes 1000 and -5 becomes 0.
		if (progress >= mMax) {
			mCurProgress = mMax;
		} else if (progress <= 0) {
			mCurProgress = 0;
		} else {
			mCurProgress = progress;
		}
		LayoutParams laParams = (LayoutParams) mProgressView.getLayoutParams();
		// Progress 250 of 1000 on an 800-pixel bar gives 200 pixels. getWidth() is 0 before
		// layout, so nothing is drawn until a later call.
		laParams.width = (int) ((1.0f * mCurProgress / mMax) * getWidth());
		mProgressView.setLayoutParams(laParams);
		LayoutParams lpThumb = (LayoutParams) mThumb.getLayoutParams();
		lpThumb.leftMargin = laParams.width;
		mThumb.setLayoutParams(lpThumb);
	}

	public int getProgress() {
		return mCurProgress;
	}

	public void setSecondProgress(int percent) {
		LogUtils.logi(TAG, "second progress " + percent);
		LayoutParams laParams = (LayoutParams) mSecondProgressView
				.getLayoutParams();
		// Expects 0..100 and does not clamp it; 50 on an 800-pixel bar gives 400 pixels.
		laParams.width = (int) (((float) percent / 100) * (float) (getWidth()));
		mSecondProgressView.setLayoutParams(laParams);
	}

	public void setMax(int max) {
		mMax = max;
	}

	public int getMax() {
		return mMax;
	}
}
