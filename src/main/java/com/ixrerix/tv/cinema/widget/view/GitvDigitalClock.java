/*
 * Shows a time string that refreshes on each whole second of uptime. The ticker is created and run
 * on attach, reposts itself through a Handler, and stops reposting once detach sets
 * mTickerStopped. Without a countdown it formats the current time with the 12- or 24-hour pattern
 * chosen by setHourFormat. With a countdown it shows the time left and calls the listener near
 * zero. A content observer on system settings, registered from attach to detach, rebuilds the
 * formatter from the is24h flag.
 */
package com.ixrerix.tv.cinema.widget.view;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.ixrerix.tv.cinema.utils.DateTimeUtils;
import com.ixrerix.tv.cinema.utils.GMTDateFormat;

import java.util.Calendar;
import java.util.Date;

public class GitvDigitalClock extends TextView {
	Calendar mCalendar;
	private final static String m12 = "hh:mm aa";
	private final static String m24 = "HH:mm";
	private FormatChangeObserver mFormatChangeObserver;

	private Runnable mTicker;
	private Handler mHandler;

	private boolean is24h = true;
	/**
	 * -1 means no countdown; any other value is a target in currentTimeMillis milliseconds.
	 */
	private long countDownTime = -1;
	private CountDownListener listener;

	private boolean mTickerStopped = false;

	private String mFormat;
	private GMTDateFormat mGMTDateFormat = new GMTDateFormat("HH:mm");

	public GitvDigitalClock(Context context) {
		super(context);
		initClock(context);
	}

	public GitvDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		initClock(context);
	}

	private void initClock(Context context) {
		if (mCalendar == null) {
			mCalendar = Calendar.getInstance();
		}

		// 监听系统设置变化
		mFormatChangeObserver = new FormatChangeObserver();
		setFormat();
	}

	@Override
	protected void onAttachedToWindow() {
		mTickerStopped = false;
		super.onAttachedToWindow();
		getContext().getContentResolver().registerContentObserver(
				Settings.System.CONTENT_URI, true, mFormatChangeObserver);
		mHandler = new Handler();

		mTicker = new Runnable() {
			public void run() {
				if (mTickerStopped)
					return;
				if (countDownTime != -1) {
					long time = countDownTime - System.currentTimeMillis();
					setText(DateTimeUtils.formatTime(time, "hh:mm"));
					// Fires on any tick where the target has passed by at most one second. With
					// ticks a second apart this covers one or two ticks, and the ticker keeps
					// running afterwards.
					if (time <= 0 && time >= -1000) {
						if (listener != null) {
							listener.countDownFinish();
						}
					}
				} else {
					mCalendar.setTimeInMillis(System.currentTimeMillis());
					setText(mGMTDateFormat.format(new Date()));
				}
				invalidate();
				// 对齐到下一个整秒再刷新
				long now = SystemClock.uptimeMillis();
				// Rounds up to the next whole second of uptime: now 12345 gives next 13000, and an
				// exact 13000 gives 14000.
				long next = now + (1000 - now % 1000);
				mHandler.postAtTime(mTicker, next);
			}
		};
		// The first run draws at once instead of waiting for the next second.
		mTicker.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only the flag stops the loop; the next posted tick sees it and returns without
		// reposting.
		mTickerStopped = true;
		getContext().getContentResolver().unregisterContentObserver(mFormatChangeObserver);
	}

	/**
	 * 系统是否为24小时制
	 * 
	 */
	private boolean get24HourMode() {
		return DateFormat.is24HourFormat(getContext());
	}

	/**
	 * 设置时间格式
	 * 
	 * @param is24h
	 *            true为24小时制，false为12小时制
	 */
	public void setHourFormat(boolean is24h) {
		this.is24h = is24h;
		setFormat();
	}

	private void setFormat() {
		if (is24h) {
			mFormat = m24;
		} else {
			mFormat = m12;
		}
		
		// A new formatter replaces the old one, so the next tick uses the new pattern.
		mGMTDateFormat = new GMTDateFormat(mFormat);
	}

	public void setCountDownTime(long time, CountDownListener listener) {
		this.countDownTime = time;
		this.listener = listener;
	}

	public interface CountDownListener {
		public void countDownFinish();
	}

	private class FormatChangeObserver extends ContentObserver {

		public FormatChangeObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			// This reads only the is24h field, not the system 12/24-hour setting.
			setFormat();
		}
	}

	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		event.setClassName(GitvDigitalClock.class.getName());
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(GitvDigitalClock.class.getName());
	}
}
