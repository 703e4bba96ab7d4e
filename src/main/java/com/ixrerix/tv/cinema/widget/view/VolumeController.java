/*
 * An on-screen volume bar that reads and writes the STREAM_MUSIC volume through AudioManager and
 * slides in and out with view animations. The host forwards keys to handleKeyDown and handleKeyUp.
 * Up, down and the volume keys step the volume by mStep, mute toggles a mute icon, and back hides
 * the bar. show() posts a FADE_OUT message for five seconds later and each step restarts that
 * timer. Muting stores the current volume in CinemaConfig.currentVolume so unmuting can restore
 * it.
 */
package com.ixrerix.tv.cinema.widget.view;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.config.CinemaConfig;

public class VolumeController extends RelativeLayout {
	
	/**
	 * Milliseconds the bar stays up after the last show or volume step.
	 */
	private static final int SHOW_DURATION = 5000;
	private int mCurProgress = 0;
	private int mMaxVolume = 15;
	/**
	 * Stream units per displayed level, set in init from the stream's maximum.
	 */
	private int mStep;
	/**
	 * Upper limit on the displayed level.
	 */
	private static final int MAX_LEVEL = 15;
	private static final int FADE_OUT = 1;// 隐藏msg;
	private AudioManager mAudioManager;
	private Animation mBottomInAnimation;
	private Animation mBottomOutAnimation;
	private VolumeView mVolumeView;
	private TextView mVolumeValue;
	private View mVolumeIncrease;
	private View mVolumeDecrease;
	private View mMuteIcon;
	private VolumeControl mVolumeControl;
	/**
	 * Cleared when the out animation starts and set again when it ends; handleKeyDown checks it
	 * for BACK and for left and right.
	 */
	private boolean isAnimEnd = true;

	public interface VolumeControl {
		public void onShow();

		public void onHide();
	}

	public void setVolumeControl(VolumeControl volumeControl) {
		this.mVolumeControl = volumeControl;
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FADE_OUT:
				hide();
				break;
			}
		};
	};

	public VolumeController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public VolumeController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VolumeController(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = inflater.inflate(R.layout.player_volume, null);
		addView(v);

		mVolumeView = (VolumeView) v.findViewById(R.id.progress);
		mVolumeIncrease = v.findViewById(R.id.volumeIncrease);
		mVolumeDecrease = v.findViewById(R.id.volumeDecrease);
		mMuteIcon = v.findViewById(R.id.mute_icon);
		mVolumeValue = (TextView) v.findViewById(R.id.volumeValue);
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// One displayed level spans max/15 stream units, but never less than one: max 15 gives
		// step 1, max 100 gives step 6, and max 10 gives 10/15 = 0, which is raised to 1.
		mStep = Math.max(1, mMaxVolume / 15);
		mCurProgress = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// setProgress also writes the volume back to the stream, and for 0 it shows the mute icon
		// and makes this view VISIBLE, so the INVISIBLE call below must come after it for the bar
		// to start hidden.
		setProgress(mCurProgress);

		
		setVisibility(INVISIBLE);

		mBottomInAnimation = AnimationUtils.loadAnimation(context, R.anim.bottom_in_fast);
		mBottomOutAnimation = AnimationUtils.loadAnimation(context, R.anim.bottom_out_fast);
		// Only the out animation has a listener, so only hiding changes isAnimEnd.
		mBottomOutAnimation.setAnimationListener(mBottomOutAnimationListener);
	}
	
	Animation.AnimationListener mBottomOutAnimationListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			isAnimEnd = false;
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// Until this runs the view stays VISIBLE, so isShown() remains true for the whole out
			// animation.
			setVisibility(GONE);
			
			isAnimEnd = true;
		}
	};

	/**
	 * Reads the stream volume again, since it may have changed while the bar was hidden, then
	 * slides in and arms the fade-out timer.
	 */
	public void show() {
		if (!isShown()) {
			setVisibility(VISIBLE);
			if (mVolumeControl != null) {
				mVolumeControl.onShow();
			}
			mCurProgress = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			setProgress(mCurProgress);
			startAnimation(mBottomInAnimation);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), SHOW_DURATION);
		}
	}

	public void hide() {
		if (isShown()) {
			// The timer is removed so a pending FADE_OUT cannot start the out animation a second
			// time.
			startAnimation(mBottomOutAnimation);
			mHandler.removeMessages(FADE_OUT);
			if (mVolumeControl != null) {
				mVolumeControl.onHide();
			}
		}
	}

	/**
	 * Returns true when the key is consumed. BACK is consumed only when the bar is up and no out
	 * animation is running. Left and right are passed on once the animation has finished and
	 * consumed while it runs. While the bar is hidden, the first up, down or volume press only
	 * shows it.
	 */
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		
    	switch(keyCode){
    	case KeyEvent.KEYCODE_BACK:
    		if(isShown() && isAnimEnd){
    			hide();
    		}else{
    			result = false;
    		}
    		break;
    	case KeyEvent.KEYCODE_DPAD_LEFT:
    	case KeyEvent.KEYCODE_DPAD_RIGHT:
    		if(isAnimEnd){
    			result = false;
    		}
    		break;
    	case KeyEvent.KEYCODE_DPAD_DOWN:
    	case KeyEvent.KEYCODE_DPAD_UP:
    	case KeyEvent.KEYCODE_VOLUME_DOWN:
    	case KeyEvent.KEYCODE_VOLUME_UP:
    	case KeyEvent.KEYCODE_VOLUME_MUTE:
    		if(keyCode == KeyEvent.KEYCODE_VOLUME_MUTE){
    			// 如果静音图标已显示
    			if(mMuteIcon.isShown()) {
    				hide();
    				
    				// Turning mute off restores the saved volume if the stream is still at 0.
    				showMuteContorl(false);
    			}else{// 隐藏音量条，显示静音图标
    				volumeIconContorl(false);
    				showMuteContorl(true);
    			}
    		}else{
    			// Any volume key ends mute: the bar widgets come back, and a stream sitting at 0
    			// gets the saved volume back.
    			resumeVolumeIconChanged();
    			
	    		if(isShown()){
	    			mHandler.removeMessages(FADE_OUT);
	    			mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), SHOW_DURATION);
	    			if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
	    				mVolumeDecrease.setVisibility(View.VISIBLE);
	    				// With step 6 at volume 12 this writes 6; at volume 5 it passes -1, which
	    				// setProgress treats as mute.
	    				setProgress(mCurProgress - mStep);
	    			}else if(keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_VOLUME_UP){
	    				mVolumeIncrease.setVisibility(View.VISIBLE);
	    				// Raising the volume also takes the ringer out of silent mode.
	    				if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
	    					mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	    				}
	    				setProgress(mCurProgress + mStep);
	    			}
	    		}else{
	    			show();
	    		}
    		}
    		
    		break;
    	default:
    		result = false;
    		break;
    	}
    	return result;
    }
	
	/**
	 * Hides the up and down arrows; it always returns false so the host still handles the key-up.
	 */
	public boolean handleKeyUp(int keyCode, KeyEvent event) {

		boolean result = false;
		
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			
			if (isShown()) {
				mVolumeDecrease.setVisibility(View.GONE);
				mVolumeIncrease.setVisibility(View.GONE);
			}
		}
		return result;
	}
	
	/**
	 * Clamps the value to 0..max, turns it into level = volume/step capped at 15, and writes the
	 * volume to the stream. For example, with max 100 and step 6, an input of 50 gives level 8 and
	 * stream volume 50, and an input of 5 gives level 0, which forces the stream to 0.
	 */
	public void setProgress(int progress){
		if(progress > mMaxVolume){
			mCurProgress = mMaxVolume;
		}else if(progress <= 0){
			mCurProgress = 0;
		}else{
			mCurProgress = progress;
		}
		
		int level = mCurProgress / mStep;
		if(level > MAX_LEVEL){
			level = MAX_LEVEL;
		}
		if(level == 0){
			mCurProgress = 0;
		}
		mVolumeView.changeVolumn(level);
		mVolumeValue.setText("" + level);
		Log.i("VolumeController", "mCurProgress = " + mCurProgress + ",mAudioManager = " + mAudioManager);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurProgress, 0);
		
		// The raw argument is tested, not the clamped value, so only an input of zero or less
		// shows the mute icon; a positive input that rounds down to level 0 silences the stream
		// without the icon.
		if(progress <= 0){
			mHandler.removeMessages(FADE_OUT);
			showMuteContorl(true);
		}
	}
	
	private void volumeIconContorl(boolean isShow) {
		if(mVolumeValue != null){
			if(isShow){
				mVolumeValue.setVisibility(View.VISIBLE);
				mVolumeView.setVisibility(View.VISIBLE);
			}else{
				mVolumeValue.setVisibility(View.INVISIBLE);
				mVolumeView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private void resumeVolumeIconChanged() {
		volumeIconContorl(true);
		
		showMuteContorl(false);
	}
	
	/**
	 * @param isShow show or hidden icon
	 */
	public void showMuteContorl(boolean isShow){
		if(isShow){
			volumeIconContorl(false);
			setVisibility(View.VISIBLE);
			mMuteIcon.setVisibility(View.VISIBLE);
			if(mAudioManager != null && mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0){
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				CinemaConfig.currentVolume = mCurProgress;
			}
		}else{
			mMuteIcon.setVisibility(View.INVISIBLE);
			if(mAudioManager != null && mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0){
				mCurProgress = CinemaConfig.currentVolume;
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurProgress, 0);
				
			}
		}
	}
}
