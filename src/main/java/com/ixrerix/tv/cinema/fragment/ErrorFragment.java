/*
 * Shows either a login button or an empty-state message, depending on whether the user is logged
 * in, with the message and log tag picked from an error flag. setError may be called before or
 * after the view exists. updateErrorView does nothing while the button is null, and onCreateView
 * runs it again once the views are found. The login button forwards to the listener's toLoginPage.
 */
package com.ixrerix.tv.cinema.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrerix.tv.cinema.CinemaUser;
import com.ixrerix.tv.cinema.R;

public class ErrorFragment extends BaseFragment {

	/**
	 * Tag returned by getTAG; updateErrorView replaces it for flags 1, 6 and 8, but only while
	 * logged in.
	 */
	private String TAG="ErrorFragment";
	
    private View mErrorBtn;
    private TextView mErrorText;
    
    private int errorFlag=0;
    
    @Override
    public String getTAG() {
        return TAG;
    }
    @Override
    public int getFlag() {
        return 12;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mViewGroup = (ViewGroup)inflater.inflate(R.layout.error_layout, container, false);
        mErrorBtn=mViewGroup.findViewById(R.id.error_btn_login);
        mErrorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.toLoginPage();
                }
            }
        });
        mErrorText=(TextView) mViewGroup.findViewById(R.id.error_text);
        updateErrorView();
        return mViewGroup;
    }
    
    private void updateErrorView() {
        if (mErrorBtn != null) {
            if (CinemaUser.isLogin) {
                // A flag other than 1, 6 or 8 keeps the current text and tag, yet still hides the
                // button and shows the text.
                switch (errorFlag) {
                case 1:
                    TAG="CollectionErrorFragment";
                    mErrorText.setText("\u6682\u65e0\u6536\u85cf");
                    break;
                case 6:
                    TAG="RecordErrorFragment";
                    mErrorText.setText("\u6682\u65e0\u8d2d\u4e70\u8bb0\u5f55");
                    break;
                case 8:
                    TAG="MessageErrorFragment";
                    mErrorText.setText("\u6682\u65e0\u6d88\u606f");
                    break;
                }
                mErrorBtn.setVisibility(View.GONE);
                mErrorText.setVisibility(View.VISIBLE);
            }else {
                mErrorText.setVisibility(View.GONE);
                mErrorBtn.setVisibility(View.VISIBLE);
            }
        }
    }
    
	public void setError(int error) {
		this.errorFlag=error;
		updateErrorView();
	}

	public int getErrorFlag(){
		return errorFlag;
	}
}
