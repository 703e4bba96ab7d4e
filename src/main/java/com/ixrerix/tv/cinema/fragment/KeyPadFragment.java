/*
 * Shows an on-screen numeric keypad for a TV remote and runs a countdown for a resend button.
 * Left-edge keys pass D-pad LEFT to the parent PersonFragment, so focus can leave the pad. A
 * Handler sends itself a COUNT_DOWN message once a second, showing and lowering countDownTime
 * until it reaches zero, then enables the resend button. setShowReSendBtn starts or stops this
 * loop and may be called before the view exists: the flag is stored and applied again at the end
 * of initLayout. Hiding the fragment stops the loop, and showing it moves focus back to key 1
 * unless setGetFocus(false) was called.
 */
package com.ixrerix.tv.cinema.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixrerix.tv.cinema.R;

public class KeyPadFragment extends BaseFragment{
    
    private Button keypad0, keypad1, keypad2, keypad3, keypad4,
    keypad5, keypad6, keypad7, keypad8, keypad9;
    
    private TextView mCountDownTxt;
    
    private final int COUNT_DOWN = 1;
    /**
     * Counted in seconds, because each tick is delayed 1000 ms: from 120 the text shows "120" down
     * to "1", and the button is enabled on the next tick, about 120 seconds after the start.
     */
    private final int COUNT_DOWN_TIME = 120;
    
    private View mResetBtn, mDeleteBtn, mClearBtn;
    
    /**
     * Decides whether showing the fragment again (onHiddenChanged(false)) moves focus to key 1.
     */
    private boolean getFocus = true;
    /**
     * Kept so a call made before onCreateView can be applied once the views exist.
     */
    private boolean showReSendBtn = false;
    private int countDownTime = COUNT_DOWN_TIME;
    
    /**
     * The no-argument Handler uses the looper of the thread that builds the fragment, and
     * handleMessage sets view text on that thread.
     */
    private Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            if(msg.what != COUNT_DOWN){
                return;
            }
            
            // Trace: countDownTime 2 shows "2" and becomes 1, the next tick shows "1" and becomes
            // 0, and the tick after that enables the resend button and clears the text. No further
            // message is sent after that.
            if(countDownTime > 0){
                mCountDownTxt.setText("" + (countDownTime));
                countDownTime--;
                sendEmptyMessageDelayed(COUNT_DOWN, 1000);
            } else {
                mResetBtn.setEnabled(true);
                mCountDownTxt.setText(null);
            }
            
        } };
    
    @Override
    public String getTAG() {
        return "KeyPadFragment";
    }
    
    @Override
    public int getFlag() {
        return 0;
    }
    
    public void setGetFocus(boolean getFocus) {
        this.getFocus = getFocus;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.key_pad_layout, container, false);
        initLayout();
        return mViewGroup;
    }
    
    private void initLayout(){
        keypad0 = (Button) mViewGroup.findViewById(R.id.keypad_0);
        keypad1 = (Button) mViewGroup.findViewById(R.id.keypad_1);
        keypad2 = (Button) mViewGroup.findViewById(R.id.keypad_2);
        keypad3 = (Button) mViewGroup.findViewById(R.id.keypad_3);
        keypad4 = (Button) mViewGroup.findViewById(R.id.keypad_4);
        keypad5 = (Button) mViewGroup.findViewById(R.id.keypad_5);
        keypad6 = (Button) mViewGroup.findViewById(R.id.keypad_6);
        keypad7 = (Button) mViewGroup.findViewById(R.id.keypad_7);
        keypad8 = (Button) mViewGroup.findViewById(R.id.keypad_8);
        keypad9 = (Button) mViewGroup.findViewById(R.id.keypad_9);
        
        mResetBtn = mViewGroup.findViewById(R.id.btn_resent);
        mDeleteBtn = mViewGroup.findViewById(R.id.btn_delete);
        mClearBtn = mViewGroup.findViewById(R.id.btn_clean);
        mCountDownTxt = (TextView) mViewGroup.findViewById(R.id.keypad_count_down_txt);
        
        // Key 1 takes the first focus. onHiddenChanged also returns focus here.
        keypad1.requestFocus();
        // Delete and keys 1, 4 and 7 share onKeyListener, so LEFT on them is passed to the parent.
        mDeleteBtn.setOnKeyListener(onKeyListener);
        
        keypad1.setOnKeyListener(onKeyListener);
        keypad4.setOnKeyListener(onKeyListener);
        keypad7.setOnKeyListener(onKeyListener);
        // On key 0, LEFT moves focus to key 7 instead of leaving the pad.
        keypad0.setOnKeyListener(new View.OnKeyListener() {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consume = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        keypad7.requestFocus();
                        consume = true;
                        break;
                    }
                }
                return consume;
            }
        });
        mClearBtn.setOnKeyListener(new View.OnKeyListener() {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    
                    if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                        // LEFT on the clear button goes to the parent. DOWN is consumed with no
                        // action, so focus cannot move down from this button.
                        return ((PersonFragment)getParentFragment()).onLeftKeyUp();
                    } else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
                        return true;//不处理，并且消耗事件
                    }
                    
                } 
                return false;
            }
        });
        
        // Applies any value set through setShowReSendBtn before the views existed.
        setShowReSendBtn(showReSendBtn);
        
    }
    
    public void setShowReSendBtn(boolean showReSendBtn) {
        this.showReSendBtn = showReSendBtn;
        // Before onCreateView, mResetBtn is null, so only the flag is stored and initLayout
        // applies it later.
        if(mResetBtn != null){
            if(showReSendBtn){
                mResetBtn.setEnabled(false);
                mResetBtn.setVisibility(View.VISIBLE);
                
                countDownTime = COUNT_DOWN_TIME;
                // Pending ticks are removed first, so calling this again restarts the count at 120
                // instead of running two loops that tick twice a second.
                mHandler.removeMessages(COUNT_DOWN);
                mHandler.sendEmptyMessage(COUNT_DOWN);
            } else {
                mHandler.removeMessages(COUNT_DOWN);
                mResetBtn.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        
        if(!hidden){
            if(getFocus && keypad1 != null){
                
                keypad1.requestFocus();
            }
        } else {
            // Stops the countdown while hidden. countDownTime keeps its value and nothing is
            // rescheduled on show, so only a later setShowReSendBtn(true) starts the count again,
            // from 120.
            mHandler.removeMessages(COUNT_DOWN);
            
        }
        
    }
    
    /**
     * Requires the parent fragment to be a PersonFragment. Its onLeftKeyUp result decides whether
     * the LEFT press is consumed, and every other key is left to default handling.
     */
    View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    return ((PersonFragment)getParentFragment()).onLeftKeyUp();
                }
            }
            
            return false;
        }
    }; 
    
}
