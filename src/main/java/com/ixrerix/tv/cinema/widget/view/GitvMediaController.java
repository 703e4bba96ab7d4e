/*
 * An on-screen playback overlay for a video player, drawn over the video: it inflates top and
 * bottom bars, animates them in and out, and auto-hides after two seconds while playback runs.
 * While it is shown, a Handler on the UI thread ticks once a second to refresh the seek bar, the
 * remaining and elapsed times, the clock and the network speed. Each tick also flags a stall when
 * the position has not moved while the player reports playing. Left and right keys move the seek
 * bar in steps of 1/1000 of the duration, and releasing the key commits the seek. Play, pause and
 * seek requests go out only through the MediaControl callbacks, while PlayerFactory is only read,
 * so setMediaPlayer must be called before show() or any key handling.
 */
package com.ixrerix.tv.cinema.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.utils.LogUtils;
import com.ixrerix.tv.cinema.utils.NetUtils;
import com.ixrerix.tv.cinema.utils.ViewUtils;
import com.ixrerix.tv.player.core.PlayerFactory;

import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

public class GitvMediaController extends FrameLayout {

	/**
	 * Receives the user's playback requests; onSeek gets a target in milliseconds computed from
	 * the seek bar's 0..1000 scale.
	 */
	public interface MediaControl {

		public void onSeek(int msec);

		public void onMediaStart();

		public void onMediaPause();

		public void onShow();

		public void onHide();

	}

	private static final String TAG = "GitvMediaController";

	/**
	 * Message codes for mHandler; SHOW_DURATION is the auto-hide delay in milliseconds.
	 */
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;
	private static final int SHOW_SYS_TIME = 3;
	private static final int HIDE_BUFFERING = 4;
	private static final int SHOW_DURATION = 2000;

	private PlayerFactory mPlayer;
	private View mView = null;

	private Animation mAnimation = null;

	private GitvSeekBar mSeekBar;
	private TextView mSurPlusTimeText;
	private TextView mCurrentTimeText;
	private TextView mFilmNameText;
	private TextView mSystemTimeText;
	private TextView mNetSpeedText;

	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;

	private ImageView mLeftTipImg;
	private ImageView mRightTipImg;

	private View mBottomLayout;
	private View mTopLayout;
	private View mNetSpeedLayout;
	private View mBufferView;

	private  String mFilmNameString;

	/**
	 * True while left or right is held; the progress tick skips setProgress so it does not
	 * overwrite the bar position the user is moving.
	 */
	boolean mSeeking = false;

	private Context mContext;

	/**
	 * Seek-bar units per step out of 1000, so 0.5% of the duration; on a 100-minute film
	 * (6,000,000 ms) one step is 30,000 ms.
	 */
	private static final int FAST_SPEED_UNIT = 5;

	/**
	 * When true, any key except MENU reshows the bars instead of acting; it is set and cleared by
	 * mTopOutAnimationListener.
	 */
	private boolean mDoingHideAnimation = false;

	private boolean mIsBuffering = false;

	private MediaControl mMediaControl;

	private boolean isLongPressKey = false;

	/**
	 * When false, show() does nothing, but showBuffering still makes the controller visible.
	 */
	private boolean mEnable = true;

	/**
	 * Position seen at the previous progress tick, compared with the current one to detect a
	 * stall.
	 */
	private int mPrePosition = 0;

	public GitvMediaController(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		attachView();
	}

	public GitvMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		attachView();
	}

	public GitvMediaController(Context context) {
		super(context);
		mContext = context;
		attachView();
	}

	public void setEnable(boolean enable) {
		this.mEnable = enable;
	}

	public void setMediaControl(MediaControl mediaControl) {
		this.mMediaControl = mediaControl;
	}

	protected View makeControllerView() {
		LayoutInflater inflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflate.inflate(R.layout.player_media_controller, null);
		initControllerView(view);
		return view;
	}

	/**
	 * Inflation errors are printed and swallowed, which leaves mView and every child view field
	 * null.
	 */
	private void attachView() {
		try {
			mView = makeControllerView();
			addView(mView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏播放条
	 */
	public void hide() {
		if (isShown()) {
			if (mMediaControl != null) {
				mMediaControl.onHide();
			}
			// Stops the progress and clock ticks and any pending fade-out; both ticks also stop on
			// their own once isShown() turns false.
			mHandler.removeCallbacksAndMessages(null);
			hidePauseView();
			mBufferView.clearAnimation();
			mBufferView.setVisibility(View.GONE);
			ViewUtils.hideViewForAnim(mTopLayout, AnimationUtils.loadAnimation(
					getContext(), R.anim.translatey_alpha_top_out), View.INVISIBLE);
			
			// The bottom bar's exit animation sets the whole controller GONE when it ends, so
			// isShown() stays true until then; the top bar only becomes INVISIBLE.
			Animation bottomAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.translatey_alpha_bottom_out);
			bottomAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					setVisibility(View.GONE);
				}
			});
			if (mBottomLayout != null) {
				mBottomLayout.clearAnimation();
				mBottomLayout.startAnimation(bottomAnimation);
			}
		}
	}

	/**
	 * 显示播放条
	 */
	public void show() {
		if (!mEnable) {
			return;
		}
		if (!isShown()) {
			setVisibility(View.VISIBLE);
			ViewUtils.showViewForAnim(mTopLayout, AnimationUtils.loadAnimation(
					getContext(), R.anim.translatey_alpha_top_in));
			ViewUtils.showViewForAnim(mBottomLayout, AnimationUtils.loadAnimation(
					getContext(), R.anim.translatey_alpha_bottom_in));
			if (mMediaControl != null) {
				mMediaControl.onShow();
			}
			// 显示进度条
			mHandler.sendEmptyMessage(SHOW_PROGRESS);
			// 显示时间
			mHandler.sendEmptyMessage(SHOW_SYS_TIME);

			// A paused player keeps the bars up, because only playback schedules the fade-out.
			if (mPlayer.isPlaying()) {
				mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT),
						SHOW_DURATION);
			}
		}
	}

	Animation.AnimationListener mTopOutAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			mDoingHideAnimation = true;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			setVisibility(View.GONE);
			mDoingHideAnimation = false;
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FADE_OUT:
				hide();
				break;
			case SHOW_PROGRESS:
				if (isShown()) {
					if (mPlayer != null) {
						if (!mSeeking) {
							setProgress();
						}
						int pos = mPlayer.getCurrentPosition();
						// A stall means the same position on two ticks one second apart while
						// playing, e.g. 5000 ms both times. showBuffering then cancels the
						// fade-out, so the bars stay up until the position moves again.
						if ((pos == mPrePosition)
								&& mPlayer.isPlaying()) {
							Log.i(TAG, "block " + pos);
							showBuffering();
						} else {
							mPrePosition = pos;
							hideBuffering();
						}
					}
					updateNetSpeed();
					// Reschedules only while shown, which ends the loop after hide().
					msg = obtainMessage(SHOW_PROGRESS);
					sendMessageDelayed(msg, 1000);
				}
				break;

			case SHOW_SYS_TIME:
				// The text is refreshed even when hidden, but the next tick is only queued while
				// shown.
				mSystemTimeText.setText(stringForSysTime());
				if (isShown()) {
					msg = obtainMessage(SHOW_SYS_TIME);
					sendMessageDelayed(msg, 1000);
				}
				break;

			// Clears the flag and queues a fade-out without hiding the buffer or speed views.
			case HIDE_BUFFERING:
				mIsBuffering = false;
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(FADE_OUT), SHOW_DURATION);
				break;
			default:
				break;
			}
		}
	};

	public void showBuffering() {
		LogUtils.logi(TAG, "showBuffering isBuffer " + mIsBuffering);
		show();
		// Cancelling the fade-out happens on every call, even when buffering is already flagged.
		mHandler.removeMessages(FADE_OUT);
		if (!mIsBuffering) {
			mIsBuffering = true;
			mBufferView.setVisibility(View.VISIBLE);
			if (mEnable) {
				mNetSpeedLayout.setVisibility(View.VISIBLE);
			} else {
				// show() returned early because the controller is disabled, so the controller
				// itself is made visible for the buffer view to appear.
				setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Called on every tick where the position advanced; only a real transition from buffering
	 * restarts the two-second fade-out.
	 */
	public void hideBuffering() {
		if (mIsBuffering) {
			LogUtils.logi(TAG, "hideBuffering");
			mIsBuffering = false;
			mBufferView.setVisibility(View.GONE);
			mNetSpeedLayout.setVisibility(View.GONE);
			mHandler.removeMessages(FADE_OUT);
			mHandler.sendMessageDelayed(
					mHandler.obtainMessage(FADE_OUT), SHOW_DURATION);
		} else {
			LogUtils.loge(TAG, "hideBuffering not buffer");
		}
	}

	/**
	 * Maps position onto the 0..1000 bar, e.g. 30,000 ms of 120,000 ms gives 250. The 1000L keeps
	 * the product in long, since 1000 * position in int would overflow past 2,147,483 ms (about
	 * 35.8 minutes). Returns 0 with no player or a non-positive duration.
	 */
	private int setProgress() {
		if (mPlayer == null) {
			return 0;
		}

		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		if (duration <= 0) {
			return 0;
		}

		long pos;
		if (mSeekBar != null && duration > 0) {
			pos = 1000L * position / duration;
			mSeekBar.setProgress((int) pos);
			// The buffer percentage is used directly as a 0..100 value.
			mSeekBar.setSecondProgress(mPlayer.getBufferPercentage());
		}

		if (mSurPlusTimeText != null) {
			mSurPlusTimeText.setText("-" + stringForTime(duration - position));
		}
		if (mCurrentTimeText != null) {
			mCurrentTimeText.setText(stringForTime(position));
		}

		return position;
	}

	private void fastFroward(int progress) {
		mSeekBar.setProgress(progress);
		mRightTipImg.setVisibility(View.VISIBLE);
	}

	/**
	 * The left tip image is shared with the pause icon, so its breathing animation is cleared and
	 * its image swapped.
	 */
	private void rewind(int progress) {
		mSeekBar.setProgress(progress);
		mLeftTipImg.clearAnimation();
		mLeftTipImg.setImageResource(R.drawable.rewind);
		mLeftTipImg.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns whether the key was consumed. BACK is consumed only while shown, and centre or enter
	 * is swallowed while buffering. Otherwise they fall through to the shared handling below.
	 */
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		boolean handle = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isShown()) {
				handle = true;
				hide();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			if (mIsBuffering) {
				handle = true;
				break;
			}
		default:
			handle = true;
			if (mDoingHideAnimation && keyCode != KeyEvent.KEYCODE_MENU) {
				show();
				return handle;
			}

			// A hidden controller lets keys pass through without showing itself.
			if (!isShown()) {
				handle = false;
				break;
			}

			// Any key handled while shown restarts the two-second auto-hide.
			mHandler.removeMessages(FADE_OUT);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT),
					SHOW_DURATION);

			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// The first press moves one step, and startTracking lets the framework report a
				// long press. On repeats, counts 1 to 6 move 5 units, 7 to 12 move 15 and over 12
				// move 30; repeat 8 moves 1.5% of the duration.
				if (event.getRepeatCount() == 0) {
					mSeeking = true;
					updateCurrentTime();
					event.startTracking();
					isLongPressKey = false;
					rewind(mSeekBar.getProgress() - FAST_SPEED_UNIT);
				} else {
					mSeeking = true;
					updateCurrentTime();
					isLongPressKey = true;

					if (event.getRepeatCount() <= 6) {
						Log.v(TAG, "left : " + event.getRepeatCount());
						rewind(mSeekBar.getProgress() - FAST_SPEED_UNIT);
					}
					if (6 < event.getRepeatCount()
							&& event.getRepeatCount() <= 12) {
						Log.v(TAG, "left * 2 : " + event.getRepeatCount());
						rewind(mSeekBar.getProgress() - (FAST_SPEED_UNIT * 3));
					} else if (event.getRepeatCount() > 12) {
						Log.v(TAG, "left * 3 : " + event.getRepeatCount());
						rewind(mSeekBar.getProgress() - (FAST_SPEED_UNIT * 6));
					}
				}
				// Seeking while paused also asks for playback to start.
				if (!mPlayer.isPlaying()) {
					start();
				}
				break;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (event.getRepeatCount() == 0) {
					mSeeking = true;
					updateCurrentTime();
					event.startTracking();
					isLongPressKey = false;
					fastFroward(mSeekBar.getProgress() + FAST_SPEED_UNIT);
				} else {
					mSeeking = true;
					updateCurrentTime();
					isLongPressKey = true;

					if (event.getRepeatCount() <= 6) {
						Log.v(TAG, "right : " + event.getRepeatCount());
						fastFroward(mSeekBar.getProgress() + FAST_SPEED_UNIT);
					}
					if (6 < event.getRepeatCount()
							&& event.getRepeatCount() <= 12) {
						Log.v(TAG, "right * 2 : " + event.getRepeatCount());
						fastFroward(mSeekBar.getProgress() + (FAST_SPEED_UNIT * 3));
					} else if (event.getRepeatCount() > 12) {
						Log.v(TAG, "right * 3 : " + event.getRepeatCount());
						fastFroward(mSeekBar.getProgress() + (FAST_SPEED_UNIT * 6));
					}
				}
				if (!mPlayer.isPlaying()) {
					start();
				}
				break;

			case KeyEvent.KEYCODE_MENU:
				hide();
				break;
			default:
				break;
			}
		}

		return handle;
	}

	/**
	 * Left or right release commits the moved bar as a seek. Centre or enter release toggles play
	 * and pause. BACK and keys while hidden are not consumed.
	 */
	public boolean handleKeyUp(int keyCode, KeyEvent event) {
		boolean handle = false;
		if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER
				&& keyCode != KeyEvent.KEYCODE_ENTER) {
			if (isShown()) {
				if (keyCode != KeyEvent.KEYCODE_BACK) {
					handle = true;
					if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
						if (mSeeking) {
							mSeeking = false;
							long duration = mPlayer.getDuration();
							if (duration > 0) {
								// The long duration keeps the product from overflowing: progress
								// 255 of duration 120,000 ms gives 30,600 ms.
								long newposition = mSeekBar.getProgress()
										* duration / 1000L;
								seekTo((int) newposition);
								if (mCurrentTimeText != null) {
									mCurrentTimeText
											.setText(stringForTime((int) newposition));
								}
							} else {
								LogUtils.loge(TAG, "seek error duration = "
										+ duration);
							}
							mLeftTipImg.setVisibility(View.GONE);
							mRightTipImg.setVisibility(View.GONE);
						}
					}
				}
			}
		} else {
			handle = true;
			// Pausing shows the bars and cancels the fade-out that show() and pause() schedule, so
			// the bars and pause icon stay up. Resuming hides the pause icon and then the bars.
			if (mPlayer.isPlaying()) {
				pause();
				show();
				mHandler.removeMessages(FADE_OUT);
				showPauseView();
			} else {
				hidePauseView();
				start();
				if (isShown()) {
					hide();
				}
			}
		}

		return handle;
	}

	/**
	 * Uses the bar's own max rather than 1000, in float arithmetic.
	 */
	public void updateCurrentTime() {
		int newposition = (int) ((float) (mSeekBar.getProgress() * 1.0f * mPlayer
				.getDuration()) / (float) mSeekBar.getMax());
		mCurrentTimeText.setText(stringForTime(newposition));
	}

	public void setMediaPlayer(PlayerFactory play) {
		mPlayer = play;
	}

	private void showPauseView() {
		mLeftTipImg.setImageResource(R.drawable.pause);
		mLeftTipImg.setVisibility(View.VISIBLE);
		mLeftTipImg.clearAnimation();
		mAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.alpha_breath_effect);
		mLeftTipImg.setAnimation(mAnimation);
	}

	private void hidePauseView() {
		mLeftTipImg.clearAnimation();
		mLeftTipImg.setVisibility(View.GONE);
	}

	/**
	 * Setting the max to 1000 fixes the scale shared by setProgress, the key steps and
	 * handleKeyUp.
	 */
	private void initControllerView(View v) {
		mSeekBar = (GitvSeekBar) v.findViewById(R.id.media_controller_progress);
		if (mSeekBar != null) {
			mSeekBar.setMax(1000);
		}

		mSurPlusTimeText = (TextView) v
				.findViewById(R.id.media_controller_surplus_time);
		mCurrentTimeText = (TextView) v
				.findViewById(R.id.media_controller_current_time);

		mFormatBuilder = new StringBuilder();
		// One builder backs every format call, so each caller clears it with setLength(0) first;
		// without that, results would accumulate.
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

		mFilmNameText = (TextView) v.findViewById(R.id.film_name);
		mSystemTimeText = (TextView) v.findViewById(R.id.sys_time);

		mTopLayout = v.findViewById(R.id.media_controller_top_layout);
		mBottomLayout = v.findViewById(R.id.media_controller_bottom_layout);
		mNetSpeedLayout = v
				.findViewById(R.id.media_controller_net_speed_layout);
		mNetSpeedText = (TextView) v
				.findViewById(R.id.media_controller_net_speed_text);

		mLeftTipImg = (ImageView) v
				.findViewById(R.id.media_controller_left_tip_img);
		mRightTipImg = (ImageView) v
				.findViewById(R.id.media_controller_right_tip_img);

		mBufferView = v.findViewById(R.id.media_controller_buffer);
	}

	private void updateNetSpeed() {
		if (ViewUtils.isVisible(mNetSpeedLayout)) {
			mNetSpeedText.setText(NetUtils.getNetSpeed(getContext()) + " KB/S");
		}
	}

	/**
	 * Minutes are not wrapped at 60, so 3,725,000 ms gives 3725 s and prints "62:05".
	 */
	private String stringForTime(int timeMs) {
		int totalSeconds = timeMs / 1000;
		Log.v(TAG, "totalSeconds " + totalSeconds);

		int seconds = totalSeconds % 60;
		int minutes = totalSeconds / 60;
		int hours = 0;

		mFormatBuilder.setLength(0);
		if (hours > 0) {
			return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
					.toString();
		} else {
			return mFormatter.format("%02d:%02d", minutes, seconds).toString();
		}

	}

	/**
	 * The hour is read in the GMT+8 zone whatever the device zone is, on a 24-hour clock with no
	 * leading zero, e.g. "9:05".
	 */
	private String stringForSysTime() {
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minutes = c.get(Calendar.MINUTE);

		mFormatBuilder.setLength(0);

		return mFormatter.format("%d:%02d", hour, minutes).toString();
	}

	/**
	 * Needs a successful attachView, since mFilmNameText comes from the inflated layout.
	 */
	public void setFilmName(String Name){
		mFilmNameString = Name;
		mFilmNameText.setText(Name);
	}

	/**
	 * Hides only the bottom bar, at once, without callbacks; the controller itself stays visible.
	 */
	public void hideController() {
		if (mBottomLayout != null) {
			mBottomLayout.setVisibility(View.GONE);
		}
	}

	private void start() {
		if (mMediaControl != null) {
			mMediaControl.onMediaStart();
		}
	}

	private void pause() {
		// Clears any buffering state first; the fade-out this may queue is cancelled by
		// handleKeyUp right after.
		hideBuffering();
		if (mMediaControl != null) {
			mMediaControl.onMediaPause();
		}
	}

	/**
	 * Hides the pause icon before the seek is requested.
	 */
	private void seekTo(int msec) {
		hidePauseView();
		if (mMediaControl != null) {
			mMediaControl.onSeek(msec);
		}
	}
	
}
