/*
 * A vertical menu list that slides off to the left when idle and slides back when the user presses
 * up or down. isShow records whether the list is on screen, and hide() and show() return early
 * when it already matches, so a repeated call does not restart an animation. show() moves
 * translationX back to 0; when that animation ends it refreshes the adapter and schedules a HIDE
 * message for five seconds later through mHandler, which then calls hide(). While the list is
 * hidden, the first up or down press only reveals it. When a listener is set, focus requests go to
 * it instead.
 */
package com.ixrerix.tv.cinema.widget.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.widget.adapter.MenuListAdapter;

public class MenuListView extends FixFocusListView {

	/**
	 * The only message code mHandler acts on; messages with any other what value are ignored.
	 */
	private final int HIDE = 0x00;
	/**
	 * Milliseconds between the end of the show animation and the automatic hide.
	 */
	private static final long HIDE_DURATION = 5000;
	
	private boolean isShow = true;
	
	/**
	 * A Handler built without a Looper binds to the thread that constructs the view, so the
	 * delayed HIDE runs hide() on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case HIDE:
				hide();
				break;
			default:
				break;
			}
		};
	};
	
	public interface MenuListListener{
		public void requestFocus();
	}
	
	private MenuListAdapter mAdapter;
	private Context mContext;
	
	private MenuListListener mMenuListListener;
	
	public void setMenuListListener(MenuListListener l) {
		mMenuListListener = l;
	}
	
	public MenuListView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		init(context);
	}

	public MenuListView(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}

	public MenuListView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		
		// The top offset is twice the item height, e.g. 60px rows give an offset of 120px.
		setSelectionFromTopY((int) (context.getResources().getDimension(R.dimen.menu_item_height) * 2));
		setItemHeight((int) context.getResources().getDimension(R.dimen.menu_item_height));

		// 设置Adapter
		mAdapter = new MenuListAdapter(context);
		setAdapter(mAdapter);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean hadled = false;
		
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
					|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				if(isShow){
					hadled = super.dispatchKeyEvent(event);
				}else{
					show();
					hadled = true;
				}
			}else{
				hadled = super.dispatchKeyEvent(event);
			}
		}else{
			hadled = super.dispatchKeyEvent(event);
		}
		
		return hadled;
	}

	/**
	 * Leaves the selected index alone and only notifies the adapter so the rows rebind; it runs
	 * when the show animation ends.
	 */
	public void setSelection(){
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void setSelectionFromTop(int position, int y) {
		
		if(mAdapter != null){
			mAdapter.setSelection(position);
		}
		
		configView(getSelectedView());
		
		super.setSelectionFromTop(position, y);
	}

	private void configView(View view){
		if(view != null){
			view.setVisibility(VISIBLE);
		}
	}
	
	public void hideDelayed(long delayMillis) {
		// Any pending HIDE is removed first so that only one timer is live; a delay of zero or
		// less hides at once.
		mHandler.removeMessages(HIDE);
		if (delayMillis <= 0) {
			hide();
		} else {
			mHandler.sendEmptyMessageDelayed(HIDE, delayMillis);
		}
	}

	public void cancelHide() {
		mHandler.removeMessages(HIDE);
	}

	/**
	 * The selected row goes INVISIBLE and the whole list slides left by its own width, e.g. a
	 * 300px-wide list ends at translationX -300. If mContext is null, isShow still turns false but
	 * no animation runs.
	 */
	public void hide() {
		if(isShow){
			isShow = false;
			
			if (mContext != null) {
				if (getSelectedView() != null) {
					getSelectedView().setVisibility(INVISIBLE);
				}
				
				this.clearAnimation();
				
				ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX",
						-getWidth());
				animator.setDuration(mContext.getResources().getInteger(R.integer.anim_duration));
				animator.addListener(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator arg0) {
					}
					
					@Override
					public void onAnimationRepeat(Animator arg0) {
					}
					
					@Override
					public void onAnimationEnd(Animator arg0) {
					}
					
					@Override
					public void onAnimationCancel(Animator arg0) {
					}
				});
				animator.start();
			}
		}
	}

	public void show() {
		if(!isShow){
			isShow = true;
			
			if (mContext != null) {
				if (getSelectedView() != null) {
					getSelectedView().setVisibility(INVISIBLE);
				}
				this.clearAnimation();

				// The end value 0 puts the list back at its laid-out position, whatever offset
				// hide() left it at.
				ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", 0);
				animator.addListener(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator arg0) {
					}
					
					@Override
					public void onAnimationRepeat(Animator arg0) {
					}
					
					@Override
					public void onAnimationEnd(Animator arg0) {
						// Both steps run only when the animation ends, so the five-second hide
						// timer counts from the moment the list is fully back on screen.
						setSelection();
						
						hideDelayed(HIDE_DURATION);
					}
					
					@Override
					public void onAnimationCancel(Animator arg0) {
					}
				});
				animator.setDuration(mContext.getResources().getInteger(R.integer.anim_duration));
				animator.start();
			}

			// The listener is called even when mContext is null and no animation ran.
			if(mMenuListListener != null) {
				mMenuListListener.requestFocus();
			}
		}
	}

	public void targer(){
		if(isShow){
			hide();
		}else{
			show();
		}
	}
	
	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		boolean result = false;
		
		if(mMenuListListener != null){
			mMenuListListener.requestFocus();
			
			show();
			
			result = true;
		}else{
			result = super.requestFocus(direction, previouslyFocusedRect);
		}
		
		return result;
	}
}
