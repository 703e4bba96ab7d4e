/*
 * Shows an exit screen whose icon takes focus and filters remote keys. Confirm and back pass
 * through, left posts a CancelExitEvent on the event bus, and every other key is swallowed. Focus
 * is requested again each time the fragment is shown.
 */
package com.ixrerix.tv.cinema.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.event.CancelExitEvent;
import com.ixrerix.tv.cinema.utils.EventBusHelper;

public class ExitFragment extends BaseFragment{
	
	private ImageView exitIcon;
	
    @Override
    public String getTAG() {
        return "ExitFragment";
    }
    @Override
    public int getFlag() {
        return 0;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mViewGroup = (ViewGroup)inflater.inflate(R.layout.exit_layout, container, false);
        exitIcon=(ImageView) mViewGroup.findViewById(R.id.person_exit_icon);
        exitIcon.requestFocus();
        exitIcon.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Starting from true means any key not listed below is consumed, so focus cannot
                // leave the icon in another direction.
                boolean consumed = true;
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_BACK:
                    // Returning false lets confirm and back reach the normal click and back
                    // handling.
                    consumed=false;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left stays consumed after posting, so it cancels the exit without also
                    // moving focus.
                    EventBusHelper.post(new CancelExitEvent());
                    break;
                default:
                    break;
                }
                return consumed;
            }
        });
        return mViewGroup;
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refocuses the icon whenever the fragment is shown again; exitIcon is null until the view
        // exists.
        if(!hidden){
            if(exitIcon!=null){
                exitIcon.requestFocus();
            }
        }
    }
}
