/*
 * Draws a circular progress indicator, timing each onDraw frame against lastTime: while spinning,
 * a bar arc rotates, growing and shrinking; otherwise progress steps toward targetProgress.
 * Attributes are read in the constructor, onSizeChanged fixes circleBounds, and setProgress ends
 * spinning.
 */
package com.ixrerix.tv.cinema.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ixrerix.tv.cinema.R;

/**
 * Circular progress wheel: a rim circle with a bar arc on top. Indeterminate, it spins; otherwise
 * the arc covers the fraction given to setProgress (0..1). Styled by the matProg_* attributes.
 */
public class ProgressWheel extends View {

	private int circleRadius;
	private boolean fillRadius;
	private int barWidth;
	private int rimWidth;
	private int barColor = 0xAA000000;
	/**
	 * Alpha 0: the default rim is invisible unless matProg_rimColor sets one.
	 */
	private int rimColor = 0x00FFFFFF;
	/** degrees per second while spinning */
	private float spinSpeed = 230f;
	/** one full grow/shrink cycle of the spinning bar, ms */
	private int barSpinCycleTime = 460;
	private boolean linearProgress;

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF circleBounds = new RectF();

	private boolean isSpinning;
	private float progress;
	private float targetProgress;
	private long lastTime;
	private float spinAngle;
	private float spinTime;

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Defaults in dp are set first so each attribute read below can fall back to them; at
		// density 1, 28 dp is 28 px.
		circleRadius = dp(28);
		barWidth = dp(4);
		rimWidth = dp(4);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
			circleRadius = a.getDimensionPixelSize(R.styleable.ProgressWheel_matProg_circleRadius, circleRadius);
			fillRadius = a.getBoolean(R.styleable.ProgressWheel_matProg_fillRadius, fillRadius);
			barWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_matProg_barWidth, barWidth);
			rimWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_matProg_rimWidth, rimWidth);
			// The attribute is in turns per second and is stored in degrees: the default 230/360,
			// about 0.64 turns, becomes 230 again.
			float speed = a.getFloat(R.styleable.ProgressWheel_matProg_spinSpeed, spinSpeed / 360f);
			spinSpeed = speed * 360f;
			barSpinCycleTime = a.getInt(R.styleable.ProgressWheel_matProg_barSpinCycleTime, barSpinCycleTime);
			barColor = a.getColor(R.styleable.ProgressWheel_matProg_barColor, barColor);
			rimColor = a.getColor(R.styleable.ProgressWheel_matProg_rimColor, rimColor);
			linearProgress = a.getBoolean(R.styleable.ProgressWheel_matProg_linearProgress, linearProgress);
			isSpinning = a.getBoolean(R.styleable.ProgressWheel_matProg_progressIndeterminate, false);
			a.recycle();
		}
		setupPaints();
		lastTime = SystemClock.uptimeMillis();
	}

	private int dp(int v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	private void setupPaints() {
		barPaint.setColor(barColor);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(barWidth);
		rimPaint.setColor(rimColor);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(rimWidth);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Default size at density 1 is 28*2 + 4 = 60 px plus padding; resolveSize lets an exact or
		// smaller parent spec win.
		int size = circleRadius * 2 + Math.max(barWidth, rimWidth);
		int w = resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int h = resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int stroke = Math.max(barWidth, rimWidth);
		int cw = w - getPaddingLeft() - getPaddingRight();
		int ch = h - getPaddingTop() - getPaddingBottom();
		// Half the stroke is taken off so the stroke stays inside the content area; with 60x60, no
		// padding and stroke 4, both branches give min(28, 30 - 2) = 28.
		int radius = fillRadius ? Math.min(cw, ch) / 2 - stroke / 2
				: Math.min(circleRadius, Math.min(cw, ch) / 2 - stroke / 2);
		float cx = getPaddingLeft() + cw / 2f;
		float cy = getPaddingTop() + ch / 2f;
		circleBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawArc(circleBounds, 360, 360, false, rimPaint);
		long now = SystemClock.uptimeMillis();
		long delta = now - lastTime;
		lastTime = now;
		if (isSpinning) {
			spinAngle = (spinAngle + delta * spinSpeed / 1000f) % 360f;
			spinTime = (spinTime + delta) % (barSpinCycleTime * 2f);
			float phase = spinTime / barSpinCycleTime; // 0..2: grow then shrink
			// The sweep runs 16 to 270 degrees and back each 2 * barSpinCycleTime ms; at spinTime
			// 230 with cycle 460, phase 0.5 gives 16 + 127 = 143. The -90 start below puts angle 0
			// at the top.
			float sweep = 16f + 254f * (phase <= 1f ? phase : 2f - phase);
			canvas.drawArc(circleBounds, spinAngle - 90f, sweep, false, barPaint);
			postInvalidateOnAnimation();
		} else {
			if (progress != targetProgress) {
				// Fraction of a full turn per frame: 16 ms at 230 deg/s gives about 0.0102, so a
				// move from 0 to 1 takes about 1.6 s.
				float step = delta * spinSpeed / 1000f / 360f;
				if (linearProgress || step <= 0f) {
					progress = targetProgress;
				} else if (progress < targetProgress) {
					progress = Math.min(targetProgress, progress + step);
				} else {
					progress = Math.max(targetProgress, progress - step);
				}
				// Redrawing is requested only until progress reaches the target, after which the
				// view idles.
				postInvalidateOnAnimation();
			}
			canvas.drawArc(circleBounds, -90f, progress * 360f, false, barPaint);
		}
	}

	/**
	 * Shows the given fraction (0..1, clamped) and stops spinning.
	 */
	public void setProgress(float progress) {
		if (progress > 1f) {
			progress = 1f;
		} else if (progress < 0f) {
			progress = 0f;
		}
		if (isSpinning) {
			isSpinning = false;
			// Leaving the spin restarts the arc from zero at the top.
			this.progress = 0f;
		}
		targetProgress = progress;
		// Resetting the clock keeps the first step from counting the time since the last frame.
		lastTime = SystemClock.uptimeMillis();
		invalidate();
	}
}
