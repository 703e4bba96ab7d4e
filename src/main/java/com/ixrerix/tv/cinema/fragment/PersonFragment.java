/*
 * Builds the personal-center screen on a TV box: a login fragment plus a stack of side panels
 * (keypad, verification, exit, third-party login, upgrade, customer service) that share one
 * container and are switched by changeView so at most one of them is visible. The entry the user
 * last picked is kept in loginWay, so clicking the same entry again refreshes it instead of
 * reopening it, and hiding this fragment clears it. Remote-control digits and on-screen pad clicks
 * go to the login fragment, whose returned status decides whether the verification panel opens.
 * Upgrade events from the event bus start or feed the download service, and a finished download
 * either updates the upgrade panel or pops a dialog through mHandler.
 */
package com.ixrerix.tv.cinema.fragment;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.activity.MainActivity;
import com.ixrerix.tv.cinema.dao.model.UpgradeInfo;
import com.ixrerix.tv.cinema.event.DownLoadEvent;
import com.ixrerix.tv.cinema.event.DownLoadSuccEvent;
import com.ixrerix.tv.cinema.event.UpgradeEvent;
import com.ixrerix.tv.cinema.event.UpgradeInstallEvent;
import com.ixrerix.tv.cinema.service.DownloadService;
import com.ixrerix.tv.cinema.utils.DensityUtils;
import com.ixrerix.tv.cinema.utils.DiskUtils;
import com.ixrerix.tv.cinema.utils.EventBusHelper;
import com.ixrerix.tv.cinema.utils.IntentUtils;
import com.ixrerix.tv.cinema.utils.NoticeUtils;
import com.ixrerix.tv.cinema.utils.Utils;

/**
 * 个人中心fragment
 */
public class PersonFragment extends BaseFragment
{
    // 登陆分为 手机号登陆 微信登陆 支付宝登陆 升级登陆
    private enum LoginWay
    {
        PHONE, WECHAT, ALIPAY, UPGRADE, KEFU, OTHER
    }

    /**
     * Names the panel changeView should leave visible; NORMAL matches none of the panels, so
     * passing it hides every side panel.
     */
    protected enum KeyPadType
    {
        NORMAL, KEYPAD, VERIFICATION, EXIT, THIRDACCOUNT, UPGRADE, KEFU
    }

    /**
     * Created once in init and kept for the fragment's life; several handlers dereference these
     * without a null check, so they rely on init having run in onCreateView.
     */
    private LoginFragment mLoginFragment;
    private KeyPadFragment mKeyPadFragment;
    private VerificationFragment mVerificationFragment;
    private ExitFragment mExitFragment;
    private ThirdAccountLoginFragment mThirdFragment;
    private UpgradeFragment mUpgradeFragment;
    private KefuFragment mKefuFragment;

    /**
     * Null means no entry is selected; showLogin sets it, and onPersonExit, exitLogin and hiding
     * the fragment clear it.
     */
    private LoginWay loginWay;
    private PopupWindow mUpgradeWindow;
    /**
     * Path from the last DownLoadSuccEvent; the dialog's install click reads it at click time, so
     * it must be set before the dialog is shown.
     */
    private String mUpgradePath;
    private UpgradeInfo mUpgradeInfo;
    private AlertDialog mUpgradeDialog;
    /**
     * Built with the no-arg constructor, so it is bound to the looper of the thread that creates
     * the fragment; every message it receives, whatever its what value, shows the upgrade dialog,
     * while Runnables posted to it, as in showUpgradeWindow, run on their own and never reach
     * handleMessage.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            showUpgradeDialog();
        };
    };

    @Override
    public String getTAG()
    {
        return "PersonFragment";
    }

    @Override
    public int getFlag()
    {
        return 9;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the onEvent handlers below get bus
        // events for the fragment's whole life, including while it is hidden.
        EventBusHelper.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.main_person_layout, container, false);
        // When hosted by an activity other than MainActivity, the content is shifted right by the
        // menu_width dimension converted to pixels.
        if (!(getActivity() instanceof MainActivity))
        {
            mViewGroup.setPadding(DensityUtils.getPixelSize(getActivity(), R.dimen.menu_width), 0, 0, 0);
        }
        // init adds child panels into containers inside the layout just inflated, so it has to run
        // after inflation.
        init();
        return mViewGroup;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    private void init()
    {
        // One transaction adds every panel: the login fragment gets its own container and the six
        // side panels are stacked in keypad_layout and hidden, so only the login view shows at
        // first.
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.add(R.id.login_layout, mLoginFragment = new LoginFragment());
        mFragmentTransaction.add(R.id.keypad_layout, mKeyPadFragment = new KeyPadFragment());
        mFragmentTransaction.add(R.id.keypad_layout, mVerificationFragment = new VerificationFragment());
        mFragmentTransaction.add(R.id.keypad_layout, mExitFragment = new ExitFragment());
        mFragmentTransaction.add(R.id.keypad_layout, mThirdFragment = new ThirdAccountLoginFragment());
        mFragmentTransaction.add(R.id.keypad_layout, mUpgradeFragment = new UpgradeFragment());
        mFragmentTransaction.add(R.id.keypad_layout, mKefuFragment = new KefuFragment());
        mFragmentTransaction.hide(mKeyPadFragment);
        mFragmentTransaction.hide(mVerificationFragment);
        mFragmentTransaction.hide(mExitFragment);
        mFragmentTransaction.hide(mThirdFragment);
        mFragmentTransaction.hide(mUpgradeFragment);
        mFragmentTransaction.hide(mKefuFragment);
        // commitAllowingStateLoss lets the commit go ahead even after the activity has saved its
        // state, at the cost of this change not being kept in that saved state.
        mFragmentTransaction.commitAllowingStateLoss();
        // The login fragment object already exists once the transaction is queued, so the listener
        // can be attached before the commit actually runs.
        mLoginFragment.setListener(listener);
    }

    /**
     * 退出界面点击确认后返回界面状态
     */
    public int onBackUp()
    {
        // Returns 3 when the exit panel was open (it is closed and requestSuccess is called on the
        // login fragment), 1 when the login fragment handled the back itself, and 2 otherwise
        // after closing the keypad; callers tell the cases apart by these codes.
        int result;
        if (isShow(mExitFragment))
        {
            hideExit(KeyPadType.NORMAL);
            mLoginFragment.requestSuccess();
            result = 3;
        }
        else if (mLoginFragment != null && mLoginFragment.onBackUp())
        {
            result = 1;
        }
        else
        {
            hideKeyPad(KeyPadType.NORMAL);
            result = 2;
        }
        return result;
    }

    public void showKeyPad(boolean showReSendBtn)
    {
        // changeView hides the other panels but never shows KEYPAD itself, so the keypad is shown
        // here after its resend-button flag is set.
        changeView(KeyPadType.KEYPAD);
        mKeyPadFragment.setShowReSendBtn(showReSendBtn);
        showFragment(mKeyPadFragment, R.anim.translatex_alpha_right_in);
    }

    private void showVerification(boolean login)
    {
        changeView(KeyPadType.VERIFICATION);

        // Focus flag and info mode are set before the panel appears, so it opens in the requested
        // mode: login info when login is true, verify info otherwise.
        mVerificationFragment.setGetFocus(true);
        if (login)
        {
            mVerificationFragment.showLoginInfo();
        }
        else
        {
            mVerificationFragment.showVerifyInfo();
        }
        showFragment(mVerificationFragment, R.anim.translatex_alpha_right_in);
    }

    private void showThirdLogin(int loginState)
    {
        changeView(KeyPadType.THIRDACCOUNT);
        // Both the login fragment and the third-party panel get the same state code, which
        // showLogin passes as 2 for the WeChat entry and 4 for Alipay.
        mLoginFragment.updateLoginState(loginState);
        mThirdFragment.setLoginState(loginState);
        // From the other entry's page the fragment is already shown, so onHiddenChanged won't refresh it.
        if (isShow(mThirdFragment))
        {
            mThirdFragment.updateLoginState();
        }
        showFragment(mThirdFragment, R.anim.translatex_alpha_right_in);
    }

    public void hideKeyPad(KeyPadType keyPadType)
    {
        // Each hide helper skips its own panel when the target type is that panel, which is how
        // changeView keeps the requested one visible.
        if (keyPadType != KeyPadType.KEYPAD)
        {
            hideFragment(mKeyPadFragment, R.anim.translatex_alpha_right_out);
        }
    }

    public void hideUpgrade(KeyPadType keyPadType)
    {
        if (keyPadType != KeyPadType.UPGRADE)
        {
            hideFragment(mUpgradeFragment, R.anim.translatex_alpha_right_out);
        }
    }

    public void hideKefu(KeyPadType keyPadType)
    {
        if (keyPadType != KeyPadType.KEFU)
        {
            hideFragment(mKefuFragment, R.anim.translatex_alpha_right_out);
        }
    }

    public void hideVerification(KeyPadType keyPadType)
    {
        if (keyPadType != KeyPadType.VERIFICATION)
        {
            hideFragment(mVerificationFragment, R.anim.translatex_alpha_right_out);
        }
    }

    private void hideExit(KeyPadType keyPadType)
    {
        if (keyPadType != KeyPadType.EXIT)
        {
            hideFragment(mExitFragment, R.anim.translatex_alpha_right_out);
        }
    }

    public void hideThirdLogin(KeyPadType keyPadType)
    {
        // Before hiding, the third-party panel's current state is copied back into the login
        // fragment so the two stay in step.
        if (mLoginFragment != null && keyPadType != KeyPadType.THIRDACCOUNT)
        {
            mLoginFragment.updateLoginState(mThirdFragment.getLoginState());
            hideFragment(mThirdFragment, R.anim.translatex_right_out);
        }
    }

    /**
     * 点击软件盘响应方法
     * 
     * @param view
     */
    public void onKeyPadClick(View view)
    {
        if (mLoginFragment != null)
        {
            // The status from the login fragment picks the next panel: 2 opens verification in
            // verify mode, 4 opens it in login mode, any other value leaves the panels as they
            // are.
            int status = mLoginFragment.onKeyPadClick(view);
            if (status == 2)
            {
                changeView(KeyPadType.VERIFICATION);
                showVerification(false);
            }
            else if (status == 4)
            {
                changeView(KeyPadType.VERIFICATION);
                showVerification(true);
            }
        }
    }

    /**
     * 点击数字拨号盘时的响应方法
     * 
     * @param view 点击界面
     */
    public void onDialPadClick(View view)
    {
        if (mLoginFragment != null)
        {
            // Status 6 reopens the keypad with the resend button and 5 closes the verification
            // panel; other values change nothing.
            int status = mLoginFragment.onDialPadClick(view);
            if (status == 6)
            {
                changeView(KeyPadType.KEYPAD);
                showKeyPad(true);
            }
            else if (status == 5)
            {
                hideVerification(KeyPadType.NORMAL);
            }
        }
    }

    public void onPersonExit(View view)
    {
        if (mExitFragment != null)
        {
            // Clearing loginWay makes the next entry click count as a new choice, so it reopens
            // its panel instead of refreshing.
            loginWay = null;
            changeView(KeyPadType.EXIT);
        }
    }

    /**
     * 清空登录状态
     */
    public void exitLogin()
    {
        // The selection is reset even when there is no login fragment; hideExit runs only when the
        // login fragment exists.
        loginWay = null;
        if (mLoginFragment != null)
        {
            mLoginFragment.exitLogin();
            hideExit(KeyPadType.NORMAL);
        }
    }

    /**
     * 焦点切换
     * @param view
     */
    public void showLogin(View view)
    {
        // For the phone entry, progress picks the panel: with the code step showing, a finished
        // code opens verification in login mode and an unfinished one the keypad with resend;
        // before that step, a finished number opens verification in verify mode and an unfinished
        // one the plain keypad.
        if (view.getId() == R.id.input_panel)
        {
            loginWay = LoginWay.PHONE;
            if (mLoginFragment.isShowVerifyCode())
            {
                if (mLoginFragment.isVerifyCodeFinish())
                {
                    showVerification(true);
                }
                else
                {
                    showKeyPad(true);
                }
            }
            else
            {
                if (mLoginFragment.isPhoneFinish())
                {
                    showVerification(false);
                }
                else
                {
                    showKeyPad(false);
                }
            }
        }
        else if (view.getId() == R.id.wechat_layout)
        {
            // A second click on the already selected WeChat entry only refreshes state 2 in both
            // fragments instead of running changeView again; the Alipay branch does the same with
            // 4.
            if (loginWay == LoginWay.WECHAT)
            {
                mLoginFragment.updateLoginState(2);
                mThirdFragment.setLoginState(2);
                mThirdFragment.updateLoginState();
            }
            else
            {
                loginWay = LoginWay.WECHAT;
                showThirdLogin(2);
            }

        }
        else if (view.getId() == R.id.alipay_layout)
        {
            if (loginWay == LoginWay.ALIPAY)
            {
                mLoginFragment.updateLoginState(4);
                mThirdFragment.setLoginState(4);
                mThirdFragment.updateLoginState();
            }
            else
            {
                loginWay = LoginWay.ALIPAY;
                showThirdLogin(4);
            }

        }
        else if (view.getId() == R.id.upgrade_layout)
        {
            if (loginWay == LoginWay.UPGRADE)
            {
                // 再次点击升级按钮重新从服务器获取升级信息
                mUpgradeFragment.checkUpgrade();
            }
            else
            {
                loginWay = LoginWay.UPGRADE;
                changeView(KeyPadType.UPGRADE);
            }

        }
        else if (view.getId() == R.id.kefu_layout)
        {
            // Repeated clicks on the customer-service entry do nothing once it is selected.
            if (loginWay != LoginWay.KEFU)
            {
                loginWay = LoginWay.KEFU;
                changeView(KeyPadType.KEFU);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Hiding resets the selection and passes NORMAL, which matches no panel, so every side
        // panel is closed.
        if (hidden)
        {
            loginWay = null;
            changeView(KeyPadType.NORMAL);
        }
        else if(!(getActivity() instanceof MainActivity))
        {
            if(mLoginFragment != null)
            {
                mLoginFragment.requestInputFocus();
            }
        }
       

    }

    /**
     * 手机号登录时把焦点交回输入框
     * 
     * @return
     */
    public boolean onLeftKeyUp()
    {
        boolean handled = false;
        // True only while the phone entry is selected, so the caller can apply its own left-key
        // handling in every other case.
        if (loginWay == LoginWay.PHONE)
        {
            mLoginFragment.requestInputFocus();
            handled = true;
        }
        return handled;
    }

    /**
     * 切换界面
     * 
     * @param type 界面类型
     */
    private void changeView(KeyPadType type)
    {

        // Every hide helper gets the same type, so all panels except the matching one are hidden;
        // only EXIT, UPGRADE and KEFU are then shown here, while KEYPAD, VERIFICATION and
        // THIRDACCOUNT are shown by their own show methods after this call.
        hideKeyPad(type);
        hideVerification(type);
        hideExit(type);
        hideThirdLogin(type);
        hideUpgrade(type);
        hideKefu(type);
        if (type == KeyPadType.EXIT)
        {
            showFragment(mExitFragment, R.anim.translatex_alpha_right_in);
        }
        else if (type == KeyPadType.UPGRADE)
        {
            showFragment(mUpgradeFragment, R.anim.translatex_alpha_right_in);
        }
        else if (type == KeyPadType.KEFU)
        {
            showFragment(mKefuFragment, R.anim.translatex_alpha_right_in);
        }
    }

    /**
     * 处理盒子遥控器的指令
     * 
     * @param keyCode
     * @return
     */
    public boolean onKeyDown(int keyCode)
    {
        boolean handled = false;
        // Digits are taken only while the login fragment is visible and either the keypad is open
        // or the login fragment accepts input.
        if (isShow(mLoginFragment))
        {
            if (isShow(mKeyPadFragment) || mLoginFragment.canInput())
            {
                int num;
                switch (keyCode)
                {
                    case KeyEvent.KEYCODE_0:
                        num = 0;
                        break;
                    case KeyEvent.KEYCODE_1:
                        num = 1;
                        break;
                    case KeyEvent.KEYCODE_2:
                        num = 2;
                        break;
                    case KeyEvent.KEYCODE_3:
                        num = 3;
                        break;
                    case KeyEvent.KEYCODE_4:
                        num = 4;
                        break;
                    case KeyEvent.KEYCODE_5:
                        num = 5;
                        break;
                    case KeyEvent.KEYCODE_6:
                        num = 6;
                        break;
                    case KeyEvent.KEYCODE_7:
                        num = 7;
                        break;
                    case KeyEvent.KEYCODE_8:
                        num = 8;
                        break;
                    case KeyEvent.KEYCODE_9:
                        num = 9;
                        break;
                    default:
                        // Any key other than 0 to 9 returns false, leaving the key to the caller.
                        return handled;

                }
                handled = true;
                // The digit is sent as a one-character string, e.g. KEYCODE_7 gives 7 and then
                // "7"; the returned status is handled as in onKeyPadClick.
                int status = mLoginFragment.inputNumber(num + "");
                if (status == 2)
                {
                    // 授权码正确 显示输入验证码
                    changeView(KeyPadType.VERIFICATION);
                    showVerification(false);
                }
                else if (status == 4)
                {
                    // 验证码正确 登陆成功
                    changeView(KeyPadType.VERIFICATION);
                    showVerification(true);
                }
            }
        }
        return handled;
    }

    private void createUpgradeWindow()
    {
        // Inflated with the application context and built only once, then reused; the empty
        // ColorDrawable gives a transparent background.
        mUpgradeWindow = new PopupWindow(View.inflate(getActivity().getApplicationContext(), R.layout.upgrade_window,
                null));
        mUpgradeWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mUpgradeWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mUpgradeWindow.setBackgroundDrawable(new ColorDrawable());
        mUpgradeWindow.setAnimationStyle(R.style.top_in_style);
        mUpgradeWindow.setOutsideTouchable(false);
    }

    private void showUpgradeWindow()
    {
        if (mUpgradeWindow == null)
        {
            createUpgradeWindow();
        }
        mUpgradeWindow.showAtLocation(new View(getActivity()), Gravity.TOP, 0, 0);
        // The popup closes itself after 5 * 1000 ms, five seconds, through a Runnable on mHandler,
        // which does not go through handleMessage and so shows no dialog.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mUpgradeWindow.dismiss();
            }

        }, 5 * 1000);
    }

    private void showUpgradeDialog()
    {
        // Built with the application context; the button posts an install event carrying
        // mUpgradePath as it is when clicked.
        NoticeUtils.showUpgradeDialog(getActivity().getApplicationContext(), mUpgradeInfo, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EventBusHelper.post(new UpgradeInstallEvent(getActivity(), mUpgradePath));
            }
        });
    }

    // ------------------------------------------------------ upgrade callback
    public void onEvent(UpgradeEvent event)
    {
        super.onEvent(event);
        mUpgradeInfo = event.getUpgradeInfo();
        // If DownloadService is already running the download is handed to it as a DownLoadEvent,
        // otherwise the service is started with the same path, URL and MD5.
        if (Utils.isServiceRunning(getActivity(), DownloadService.class))
        {
            EventBusHelper
                    .post(new DownLoadEvent(DiskUtils.getDownloadPath(getActivity()), mUpgradeInfo.getApkUrl(), mUpgradeInfo.getApkMd5()));
        }
        else
        {
            IntentUtils.startDownloadService(getActivity(), DiskUtils.getDownloadPath(getActivity()), mUpgradeInfo.getApkUrl(),
                    mUpgradeInfo.getApkMd5());
        }
        // The loading state is shown only while the upgrade panel is visible.
        if (isShow(mUpgradeFragment))
        {
            mUpgradeFragment.showLoading();
        }
    }

    public void onEvent(DownLoadSuccEvent event)
    {
        super.onEvent(event);
        // The path is stored first so both the upgrade panel and the later dialog click see it;
        // when the panel is not visible the dialog is shown through mHandler instead.
        mUpgradePath = event.getPath();
        if (isShow(mUpgradeFragment))
        {
            mUpgradeFragment.showNewVersion(event.getPath());
        }
        else
        {
            mHandler.sendEmptyMessage(0);
        }
    }
}
