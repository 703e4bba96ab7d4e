/*
 * Shows two focusable buttons, confirm and reset, and keeps remote-control focus inside them. Up
 * on confirm and down on reset are consumed. Left on either button is passed to the parent
 * fragment, which must be a PersonFragment. The labels and confirm image switch between verify and
 * login wording through showVerifyInfo and showLoginInfo.
 */
package com.ixrerix.tv.cinema.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrerix.tv.cinema.R;

public class VerificationFragment extends BaseFragment {

    private View mConfirmBtn;
    private View mResetBtn;

    private ImageView mConfirmImg;
    private ImageView mResetImg;

    private TextView mConfirmTxt;
    private TextView mResetTxt;
    /**
     * When false, showing the fragment no longer pulls focus to the confirm button. The default is
     * true.
     */
    private boolean getFocus = true;

    @Override
    public String getTAG() {
        return "VerificationFragment";
    }

    @Override
    public int getFlag() {
        return 0;
    }


    public void setGetFocus(boolean getFocus) {
        this.getFocus = getFocus;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mViewGroup = (ViewGroup) inflater.inflate(R.layout.verification_layout, container, false);

        initLayout();

        return mViewGroup;
    }

    private void initLayout() {
        mConfirmBtn = mViewGroup.findViewById(R.id.btn_confirm);
        mResetBtn = mViewGroup.findViewById(R.id.btn_reset);

        mConfirmImg = (ImageView) mViewGroup.findViewById(R.id.img_confirm);
        mResetImg = (ImageView) mViewGroup.findViewById(R.id.img_reset);

        mConfirmTxt = (TextView) mViewGroup.findViewById(R.id.txt_confirm);
        mResetTxt = (TextView) mViewGroup.findViewById(R.id.txt_reset);

        mConfirmBtn.requestFocus();

        // The listener checks only the key code, not the action. Its return value decides whether
        // the key is consumed: true stops focus from leaving the pair.
        mConfirmBtn.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // Whether left is consumed is decided by the parent's onLeftKeyUp. A parent of
                    // another type makes this cast throw.
                    return ((PersonFragment) getParentFragment()).onLeftKeyUp();
                }
                return false;
            }
        });

        mResetBtn.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    return ((PersonFragment) getParentFragment()).onLeftKeyUp();
                }
                return false;
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // A null confirm button means the view is not inflated yet, so the focus request is
        // skipped.
        if (!hidden && getFocus && mConfirmBtn != null) {
            mConfirmBtn.requestFocus();
        }
    }

    public void showVerifyInfo() {
        // mConfirmBtn is used as the sign that initLayout has run and all four views are bound.
        // Before that, the call is a no-op.
        if (mConfirmBtn != null) {
            mConfirmImg.setImageResource(R.drawable.selector_verification_btn);
            mConfirmTxt.setText(R.string.input_verify);
            mResetTxt.setText(R.string.input_again);
        }
    }

    public void showLoginInfo() {
        if (mConfirmBtn != null) {
            mConfirmImg.setImageResource(R.drawable.selector_login_btn);
            mConfirmTxt.setText(R.string.login_enter);
            mResetTxt.setText(R.string.login_again);
        }
    }
}
