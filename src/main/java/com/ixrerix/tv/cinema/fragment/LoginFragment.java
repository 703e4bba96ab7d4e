/*
 * Handles phone-number login: an 11-digit phone number and a 6-digit verification code are typed
 * through keypad views passed to onKeyPadClick and onDialPadClick. The visibility of
 * mVerifyCodeInput is the mode switch. While it is gone, digits, delete and clear act on the phone
 * field; while it is visible, they act on the code field. The first confirm requests a code
 * through DataHelper and reveals the code field. The second confirm shows the wait panel and posts
 * a PhoneLoginEvent on the event bus. The answer comes back as a PhoneLoginStateEvent, and
 * loginResult then reads the static CinemaUser fields to show either the success panel or the
 * input panel again.
 */
package com.ixrerix.tv.cinema.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixrerix.tv.cinema.CinemaUser;
import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.config.CinemaConfig;
import com.ixrerix.tv.cinema.dao.error.RequestThrowable;
import com.ixrerix.tv.cinema.dao.model.VerificationCode;
import com.ixrerix.tv.cinema.dao.net.DataHelper;
import com.ixrerix.tv.cinema.event.BackEvent;
import com.ixrerix.tv.cinema.event.LoginStateEvent;
import com.ixrerix.tv.cinema.event.PhoneLoginEvent;
import com.ixrerix.tv.cinema.event.PhoneLoginStateEvent;
import com.ixrerix.tv.cinema.utils.EventBusHelper;
import com.ixrerix.tv.cinema.utils.ImageUtils;
import com.ixrerix.tv.cinema.utils.Toasts;

public class LoginFragment extends BaseFragment {
    
    private ScrollView mScrollView;
    
    private View mWaitPanel;
    private View mSuceedPanel;
    
    private View mInputPanel;
    private View mWechatPanel;
    private View mAliPayPanel;
    private View mUpdatePanel;
    private View mKefuPanel;
    
    private EditText mPhoneInput;
    private EditText mVerifyCodeInput;
    
    private TextView mPhoneSuccessNum;
    private TextView mWaitPhoneNum;
    
    private ImageView mHeadImg;
    private ImageView mPhoneSuccessIcon;
    
    private ImageView mWechatScanImg;
    private ImageView mAlipayScanImg;
    
    private View mContainer;
    
    /**
     * Input limits: inputPhone and isPhoneFinish use 11 for the phone number, and inputVerifyCode
     * and isVerifyCodeFinish use 6 for the code.
     */
    private final int PHONE_NUM_LENGTH = 11;
    private final int VERIFY_CODE_LENGTH = 6;
    
    @Override
    public String getTAG() {
        return "LoginFragment";
    }
    
    @Override
    public int getFlag() {
        return 0;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Registered in onCreate rather than with the view, so login events can arrive while
        // mViewGroup is null. loginResult checks for that case.
        EventBusHelper.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.login_layout, container, false);
        initLayout();
        return mViewGroup;
    }
    
    private void initLayout(){
        mWaitPanel = mViewGroup.findViewById(R.id.wait_panel);
        mSuceedPanel = mViewGroup.findViewById(R.id.succeed_panel);
        
        mInputPanel = mViewGroup.findViewById(R.id.input_panel);
        mWechatPanel = mViewGroup.findViewById(R.id.wechat_layout);
        mAliPayPanel = mViewGroup.findViewById(R.id.alipay_layout);
        mUpdatePanel = mViewGroup.findViewById(R.id.upgrade_layout);
        mKefuPanel = mViewGroup.findViewById(R.id.kefu_layout);
        
        mPhoneInput = (EditText) mViewGroup.findViewById(R.id.phone_input);
        mVerifyCodeInput = (EditText) mViewGroup.findViewById(R.id.verify_code_input);
        
        mPhoneSuccessNum = (TextView) mViewGroup.findViewById(R.id.phone_succeed_number);
        mWaitPhoneNum = (TextView) mViewGroup.findViewById(R.id.wait_phone_number);
        
        mPhoneSuccessIcon = (ImageView) mViewGroup.findViewById(R.id.phone_succeed_icon);
        mWechatScanImg = (ImageView) mViewGroup.findViewById(R.id.wechat_scan_img);
        mAlipayScanImg = (ImageView) mViewGroup.findViewById(R.id.alipay_scan_img);
        mHeadImg = (ImageView) mViewGroup.findViewById(R.id.head_img);
        
        mContainer = mViewGroup.findViewById(R.id.login_container);
        mScrollView = (ScrollView) mViewGroup.findViewById(R.id.login_scrollView);
        
        // Every panel scrolls itself to the center when focused, and all panels except the update
        // panel also get the BACK-key listener.
        mInputPanel.setOnFocusChangeListener(onFocusChangeListener);
        mWechatPanel.setOnFocusChangeListener(onFocusChangeListener);
        mAliPayPanel.setOnFocusChangeListener(onFocusChangeListener);
        mUpdatePanel.setOnFocusChangeListener(onFocusChangeListener);
        mSuceedPanel.setOnFocusChangeListener(onFocusChangeListener);
        mKefuPanel.setOnFocusChangeListener(onFocusChangeListener);
        
        mInputPanel.setOnKeyListener(onKeyListener);
        mWechatPanel.setOnKeyListener(onKeyListener);
        mAliPayPanel.setOnKeyListener(onKeyListener);
        mSuceedPanel.setOnKeyListener(onKeyListener);
        mUpdatePanel.setOnKeyListener(onKeyListener);
        mKefuPanel.setOnKeyListener(onKeyListener);
        
        // Pre-fills the phone number saved under "phoneNum". A null or empty value leaves the
        // field blank.
        String phoneNum = mSharedPfsUtil.getValue("phoneNum", null);
        if(!TextUtils.isEmpty(phoneNum)){
            mPhoneInput.setText(phoneNum);
        }
        
        // A user who is already logged in sees the success panel at once. This also posts a
        // LoginStateEvent.
        if(CinemaUser.isLogin) {
            loginResult();
        }
    }
    
    private Handler mHandler = new Handler(){
    
    };
    
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Any focused panel scrolls to the center. All panels except the input panel and the
            // success panel also hide the parent's keypad and verification views, so the keypad is
            // only left open while the phone input is focused.
            if(hasFocus){
                smoothScrollToCenter(v);
                if(v.getId() == R.id.input_panel){
                    
                } else if(v.getId() == R.id.wechat_layout) {
                    hideKeyPad();
                    hideVerification();
                } else if(v.getId() == R.id.alipay_layout){
                    hideKeyPad();
                    hideVerification();

                } else if(v.getId() == R.id.upgrade_layout){
                    hideKeyPad();
                    hideVerification();
                } else if(v.getId() == R.id.kefu_layout){
                    hideKeyPad();
                    hideVerification();
                }
            }
            
        }
    };
    
    /**
     * Uses hasFocus, so this is also true while a child of the input panel holds focus.
     * isInputFocus differs because it checks only the panel itself.
     */
    public boolean canInput(){
        return mInputPanel != null && mInputPanel.hasFocus();
    }
    
    private void hideKeyPad(){
        // Exceptions are caught and logged, so a missing or different parent fragment does not
        // break the focus change.
        try {
            ((PersonFragment)getParentFragment()).hideKeyPad(PersonFragment.KeyPadType.NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
            loge("hideKeyPad error " + e);
        }
    }
    private void hideVerification(){
        try {
            ((PersonFragment)getParentFragment()).hideVerification(PersonFragment.KeyPadType.NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
            loge("hideKeyPad error " + e);
        }
    }
    
    /**
     * Scrolls by the offset between the view's center and the screen's center. Example: top at 700
     * and height 100 give a center of 750; with screenHeight 1080 the target is 540, so the view
     * scrolls down by 210. A negative result scrolls up.
     */
    private void smoothScrollToCenter(View view){
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewTop = location[1] + view.getHeight() / 2;
        int scrollHeight = viewTop - CinemaConfig.screenHeight / 2;
        
        mScrollView.smoothScrollBy(0, scrollHeight);
    }
    
    /**
     * Clears the code and hides its field, which sends later digits back to the phone field.
     */
    public void resetVerifyCode(){
        clearVerifyCode();
        mVerifyCodeInput.setVisibility(View.GONE);
    }
    
    /**
     * The button's label text is taken as the digit. A view that is not a Button returns 0.
     * Otherwise the result is inputNumber's code: 1 or 2 in phone mode, 3 or 4 in code mode.
     */
    public int onKeyPadClick(View view){
        int kepadResult = 0;
        if(view instanceof Button){
            Button button = (Button) view;
            String number = button.getText().toString();
            kepadResult = inputNumber(number);
        }
        return kepadResult;
    }
    
    /**
     * Returns 6 when a code was just requested and 5 when a login was submitted. Delete, clear,
     * reset and resend all return 0.
     */
    public int onDialPadClick(View view){
        int dialPadResult = 0;
        if(view.getId() == R.id.btn_delete){
            deleteLastOneNumber();
        } else if(view.getId() == R.id.btn_clean){
            cleanAllNumbers();
        } else if(view.getId() == R.id.btn_confirm){
            // First confirm: the code field is still gone, so it is revealed and emptied, and a
            // code is requested for the trimmed phone number.
            if(View.GONE == mVerifyCodeInput.getVisibility()) {
                mVerifyCodeInput.setVisibility(View.VISIBLE);
                
                clearVerifyCode();
                
                String phoneNum = mPhoneInput.getText().toString().trim();
                sendVerifyCode(phoneNum);
                dialPadResult = 6;
            } else {
                String phoneNum = mPhoneInput.getText().toString();
                String verifyCode = mVerifyCodeInput.getText().toString();
                
                // Second confirm: the success and input panels are hidden and the wait panel takes
                // focus, so the D-pad stays on a visible view while the login is pending.
                mSuceedPanel.setVisibility(View.GONE);
                mWaitPanel.setVisibility(View.VISIBLE);
                mWaitPanel.requestFocus();
                
                mWaitPhoneNum.setText(phoneNum);
                
                mInputPanel.setVisibility(View.GONE);
                
                // The login itself is done by whoever handles PhoneLoginEvent. The outcome comes
                // back through onEvent(PhoneLoginStateEvent).
                EventBusHelper.post(new PhoneLoginEvent(phoneNum, verifyCode));
                
                dialPadResult = 5;
            }
        } else if(view.getId() == R.id.btn_reset){
            resetInput();
        } else if(view.getId() == R.id.btn_resent) {
            // Resend requests a new code for the current number and leaves any digits already in
            // the code field.
            sendVerifyCode(mPhoneInput.getText().toString().trim());
        }
        return dialPadResult;
    }
    
    private void sendVerifyCode(String phoneNum){
        // Passing this fragment to getVerificationCode ties the request to it, and onDestroy calls
        // DataHelper.cancelAll(this) with the same fragment.
        DataHelper.getVerificationCode(this, phoneNum, new DataHelper.OnResponseListener<VerificationCode>() {

            @Override
            public void onResponse(VerificationCode data) {
                logi("sendVerifyCode succ " + data);
                Toasts.showShortLengthText(getActivity(), "验证码已发送到手机！");
            }

            @Override
            public void onError(Throwable error) {
                loge("sendVerifyCode error " + error);
                String errorText = "获取验证码失败！";
                // Only a RequestThrowable carries a code. Two codes get their own messages
                // (requests too frequent, invalid phone number), and every other error keeps the
                // generic failure text.
                if(error instanceof RequestThrowable){
                    String code = ((RequestThrowable) error).getCode();
                    if("A50004".equals(code)){
                        
                        errorText = "请求验证码过于频繁，请稍后再试!"; 
                    } else if("A20002".equals(code)){
                        errorText = "手机号无效!";
                    }
                    
                }
                
                Toasts.showShortLengthText(getActivity(), errorText);
            }
        });
    }
    
    // 返回 1 - 继续输入手机号， 2 - 手机号已输满
    private int inputPhone(String key){
        // Trace: length 3 appends to 4 and returns 1; length 10 appends to 11 and returns 2; at 11
        // nothing is appended and 2 is returned.
        int result = 2;
        if(mPhoneInput.length() < PHONE_NUM_LENGTH) {
            mPhoneInput.append(key);
            
            if(mPhoneInput.length() != PHONE_NUM_LENGTH){
                result = 1;
            }
        }
        return result;
    }
    
    /**
     * Returns to phone entry with the code emptied and its field hidden. The typed phone number is
     * kept.
     */
    protected void exitLogin() {
        mSuceedPanel.setVisibility(View.GONE);
        
        mVerifyCodeInput.setVisibility(View.GONE);
        mInputPanel.setVisibility(View.VISIBLE);
        mWechatPanel.setVisibility(View.VISIBLE);
        mAliPayPanel.setVisibility(View.VISIBLE);
        
        clearVerifyCode();
        mInputPanel.requestFocus();
    }
    
    private void clearPhoneInput(){
        mPhoneInput.setText(null);
    }

    /**
     * Only moves focus. The null check covers calls made before the views exist.
     */
    public void requestSuccess(){
        if(mSuceedPanel != null){
            
            mSuceedPanel.requestFocus();
        }
    }
    
    public void requestInputFocus(){
        if(mInputPanel != null){
            
            mInputPanel.requestFocus();
        } 
    }
    
    /**
     * 
     * @return true - 已重置输入， false - 已登录或手机号为空;
     */
    public boolean onBackUp(){
        // While the success panel is visible, BACK is not handled here. Otherwise one step of
        // input is undone.
        if(mSuceedPanel.getVisibility() == View.VISIBLE) {
            return false;
        } else {
            return resetInput();
        }
    }
    /**
     * 
     * @return true - 已重置输入， false - 手机号为空，未做处理;
     */
    private boolean resetInput(){
        // Undoes one step. In code mode with digits typed, it clears only the code and reopens the
        // keypad with true. In code mode with nothing typed, it clears the phone and hides the
        // code field. In phone mode, it clears the phone, or returns false for an empty phone
        // without touching the parent.
        boolean resetVerifyCode = false;
        if(View.GONE == mVerifyCodeInput.getVisibility()){
            String phoneNum = mPhoneInput.getText().toString();
            if(TextUtils.isEmpty(phoneNum)){
                return false;
            }
            clearPhoneInput();
        } else {
            String verifyCode = mVerifyCodeInput.getText().toString();
            if(!TextUtils.isEmpty(verifyCode)){
                clearVerifyCode();
                resetVerifyCode = true;
            } else {
                clearPhoneInput();
                mVerifyCodeInput.setVisibility(View.GONE);
            }
        }
        
        ((PersonFragment)getParentFragment()).hideVerification(PersonFragment.KeyPadType.NORMAL);
        ((PersonFragment)getParentFragment()).showKeyPad(resetVerifyCode);
        return true;
    }
    
    public void updateLoginState(int loginState) {
    }
    
    private void loginResult(){
        logi("loginResult");
        
        try {
            // Posted before the view check, so other subscribers are told of every result even
            // when this fragment has no view.
            EventBusHelper.post(new LoginStateEvent());
            
            if(mViewGroup == null){
                return; 
            }
            
            if(CinemaUser.isLogin){
                
                mSuceedPanel.setVisibility(View.VISIBLE);
                mWaitPanel.setVisibility(View.GONE);
                
                mInputPanel.setVisibility(View.GONE);
                mWechatPanel.setVisibility(View.GONE);
                mAliPayPanel.setVisibility(View.GONE);
                
                // State 2 shows CinemaUser.name and loads the head image from
                // CinemaUser.headImgUr, and also hides the parent's third-party login. State 1
                // shows the account with a local phone icon.
                if(CinemaUser.loginState == 2) {
                    ((PersonFragment)getParentFragment()).hideThirdLogin(PersonFragment.KeyPadType.NORMAL);
                    mPhoneSuccessNum.setText(CinemaUser.name);
                    ImageUtils.disPlayImg(CinemaUser.headImgUr, mHeadImg);
                } else if(CinemaUser.loginState == 1){
                    mPhoneSuccessNum.setText(CinemaUser.account);
                    mHeadImg.setImageResource(R.drawable.login_phone_succ);
                }
                // Takes focus only while the fragment is shown. Otherwise focus is cleared so a
                // hidden panel does not hold it.
                if(isShow()){
                    
                mSuceedPanel.requestFocus();
                } else {
                    mSuceedPanel.clearFocus();
                }
            } else {
                // Failure path: the input panel is shown again. For login state 1, resetInput also
                // undoes one input step. The toast appears only while the fragment is shown.
                mPhoneSuccessNum.setText(CinemaUser.account);
                
                mSuceedPanel.setVisibility(View.GONE);
                mWaitPanel.setVisibility(View.GONE);
                
                mInputPanel.setVisibility(View.VISIBLE);
                if(CinemaUser.loginState == 1){
                    resetInput();
                }
                
                if(isShow()){
                    Toasts.showShortLengthText(getActivity(), "登录失败！");
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Routes the digit by mode: phone while the code field is gone (codes 1 and 2), code otherwise
     * (codes 3 and 4).
     */
    public int inputNumber(String key){
        int result = 0;
        if(mVerifyCodeInput.getVisibility() == View.GONE){
            result = inputPhone(key);
        } else {
            result = inputVerifyCode(key);
        }
        return result;
    }
    
    private void deleteLastOneNumber(){
        if(mVerifyCodeInput.getVisibility() == View.GONE) {
            deletePhoneLastOne();
        } else {
            deleteVerifyCodeLastOne();
        }
    }
    
    private void cleanAllNumbers(){
        if(mVerifyCodeInput.getVisibility() == View.GONE) {
            clearPhoneInput();
        } else {
            clearVerifyCode();
        }
    }
    
    private void deletePhoneLastOne(){
        int length = mPhoneInput.length();
        if(length > 0){
            // Removes only the last character. An empty field is left as it is.
            mPhoneInput.getText().delete(length - 1, length);
        }
    }
    
    private void clearVerifyCode(){
        mVerifyCodeInput.setText(null);
    }
    
    // 返回 3 - 继续输入验证码， 4 - 验证码已输满
    private int inputVerifyCode(String key){
        // Trace: length 5 appends to 6 and returns 4; length 2 appends to 3 and returns 3; at 6
        // nothing is appended and 4 is returned.
        int result = 4;
        if(mVerifyCodeInput.length() < VERIFY_CODE_LENGTH) {
            mVerifyCodeInput.append(key);
            if(mVerifyCodeInput.length() != VERIFY_CODE_LENGTH){
                result = 3;
            }
        }
        return result;
    }
    

    private void deleteVerifyCodeLastOne(){
        int length = mVerifyCodeInput.length();
        if(length > 0){
            mVerifyCodeInput.getText().delete(length - 1, length);
        }
    }
    
    private String getPhoneNum(){
        if(mPhoneInput != null){
            return mPhoneInput.getText().toString();
        } else {
            return null;
        }
    }
    private String getVerifyCode(){
        if(mVerifyCodeInput != null){
            return mVerifyCodeInput.getText().toString();
        } else {
            return null;
        }
    }

    /**
     * True only for exactly 11 characters. Before the views exist getPhoneNum returns null, which
     * gives false.
     */
    public boolean isPhoneFinish(){
        String phoneNum = getPhoneNum();
        return !TextUtils.isEmpty(phoneNum) && phoneNum.length() == PHONE_NUM_LENGTH;
    }
    
    public boolean isVerifyCodeFinish(){
        String verifyCode = getVerifyCode();
        return !TextUtils.isEmpty(verifyCode) && verifyCode.length() == VERIFY_CODE_LENGTH;
    }
    
    public boolean isShowVerifyCode(){
        return isShow(mVerifyCodeInput);
    }
    
    /**
     * Uses isFocused, so this is true only while the panel itself holds focus, not one of its
     * children.
     */
    public boolean isInputFocus() {
        return mInputPanel != null && mInputPanel.isFocused();
    }
    
    public void onEvent(PhoneLoginStateEvent event) {
        super.onEvent(event);
        
        // loginResult changes views, so it is posted to mMainHandler instead of being run inside
        // the event callback.
        mMainHandler.post(new Runnable() {
            
            @Override
            public void run() {
                loginResult();
            }
        });
    }
    
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // BACK is consumed on both key-down and key-up, but BackEvent is posted only on
            // ACTION_UP, so one press posts one event. Other keys are not consumed.
            boolean cosume = false;
            if(keyCode == KeyEvent.KEYCODE_BACK){
                if(event.getAction() == KeyEvent.ACTION_UP){
                    
                    EventBusHelper.post(new BackEvent());
                }
                cosume = true;
            }
            return cosume;
        }
    }; 
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Matches the register call in onCreate, so no events reach this fragment after it is
        // destroyed.
        EventBusHelper.unregister(this);
        
        // Cancels the verification-code requests that sendVerifyCode started with this fragment as
        // their owner.
        DataHelper.cancelAll(this);
    }
    
}
