/*
 * Holds one login state for the whole process. initialize sets the account name, and the login
 * callbacks fill in the uid, cookie and VIP level by writing the package-private fields directly.
 * performLogin either reuses stored credentials or submits a LoginTask to ApiProvider, which picks
 * one of three VRS login calls from the configured account type. The loggedIn flag gates every
 * credential getter, so callers see null until a callback has stored a complete uid and cookie.
 * initialize should come before performLogin, since the task sends whatever account is current.
 */
package com.velreren.video.player.account;

import com.velreren.ads.AdItemInfo;
import com.velreren.tvapi.types.VipLevel;
import com.velreren.tvapi.vrs.ApiCallback;
import com.velreren.tvapi.vrs.VrsApi;
import com.velreren.tvapi.vrs.filter.ResultCallback;
import com.velreren.tvapi.vrs.result.ApiResultUserInfo;
import com.velreren.video.player.SdkInfo;
import com.velreren.video.player.c.PlayerConfig;
import com.velreren.video.player.data.ApiProvider;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.StringUtils2;

public final class AccountManager
{
  /**
   * Created lazily by the synchronized getInstance, so concurrent first calls still get the same
   * object.
   */
  private static AccountManager instance = null;
  
  private String account;
  /**
   * Package-private, like loggedIn, userType and uid, so the login callbacks in this package can
   * store the server's answer.
   */
  String cookie;
  boolean loggedIn;
  VipLevel userType;
  String uid;
  
  private AccountManager() {}
  
  public static synchronized AccountManager getInstance()
  {
    if (instance == null) {
      instance = new AccountManager();
    }
    return instance;
  }
  
  public final void initialize(String account)
  {
    // Repeating the same non-null account keeps any session: initialize("a") twice leaves uid and
    // cookie in place, while initialize("b") or initialize(null) drops them. userType is not reset
    // here, but the getters hide it while loggedIn is false.
    if ((account != null) && (account.equals(this.account)))
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d("PlayerSdk/SdkAccountManager", "initialize: already initialized before");
      }
      return;
    }
    this.account = account;
    this.uid = null;
    this.cookie = null;
    this.loggedIn = false;
  }
  
  public final void clearAccountInfo()
  {
    this.account = null;
    this.uid = null;
    this.cookie = null;
    this.userType = null;
    this.loggedIn = false;
    if (LogUtils.mIsDebug) {
      LogUtils.d("PlayerSdk/SdkAccountManager", "clearAccountInfo");
    }
  }
  
  public final void performLogin()
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d("PlayerSdk/SdkAccountManager", "performLogin: " + this.account);
    }
    // Credentials kept through logout() let this set loggedIn back to true without any network
    // call.
    if (hasAccountInfo())
    {
      this.loggedIn = true;
      if (LogUtils.mIsDebug) {
        LogUtils.d("PlayerSdk/SdkAccountManager", "performLogin: login was succeeded before!");
      }
    }
    else
    {
      // loggedIn stays false here; only a callback's onSuccess sets it, once the response has
      // filled uid and cookie.
      LoginTask task = new LoginTask(this.account);
      ApiProvider.getInstance().submit(task);
    }
  }
  
  public final void logout()
  {
    // Keeps uid, cookie and userType stored; the getters just return null until loggedIn is set
    // again.
    this.loggedIn = false;
  }
  
  final boolean hasAccountInfo()
  {
    // Needs all three values, so an account with a uid but no cookie counts as not logged in.
    return (!StringUtils2.isAllEmpty(new String[] { this.account })) && (!StringUtils2.isAllEmpty(new String[] { this.uid })) && (!StringUtils2.isAllEmpty(new String[] { this.cookie }));
  }
  
  public final boolean isLoggedIn()
  {
    return this.loggedIn;
  }
  
  public final String getUid()
  {
    return this.loggedIn ? this.uid : null;
  }
  
  public final String getCookie()
  {
    return this.loggedIn ? this.cookie : null;
  }
  
  public final VipLevel getUserType()
  {
    return this.loggedIn ? this.userType : null;
  }
  
  public final String getDeviceId()
  {
    return AdItemInfo.getDeviceId();
  }
  
  // Logs in through the API that matches the player's configured account type.
  final class LoginTask
    extends ApiProvider.ApiJob
  {
    public LoginTask(Object... params)
    {
      super(params);
    }
    
    @Override
    public final Object[] onRun(Object... params)
    {
      // The account handed to the constructor, read back as the first parameter.
      String sdkAccount = (String)params[0];
      PlayerConfig.AccountType2 sdkVersion = SdkInfo.getImplementation().getAccountType();
      if (sdkVersion == PlayerConfig.AccountType2.SUB_ACCOUNT)
      {
        // Sub-account login sends the account, the fixed tag "ITV" and the platform id, or "" when
        // there is no configuration.
        ApiCallback callback = new SubAccountLoginCallback(AccountManager.this);
        PlayerConfig sdkImpl = SdkInfo.getImplementation();
        String str = sdkImpl != null ? sdkImpl.getPlatformId() : "";
        VrsApi.subAccountLogin.call(callback, sdkAccount, "ITV", str);
      }
      else
      {
        ResultCallback<ApiResultUserInfo> resultCallback;
        ApiCallback callback;
        String[] params2;
        if (sdkVersion == PlayerConfig.AccountType2.STORMTV_ACCOUNT)
        {
          resultCallback = VrsApi.stormTvLogin;
          callback = new StormTvLoginCallback(AccountManager.this);
          params2 = new String[1];
          params2[0] = sdkAccount;
        }
        else
        {
          resultCallback = VrsApi.thirdPartyLogin;
          callback = new ThirdPartyLoginCallback(AccountManager.this);
          PlayerConfig sdkImpl = SdkInfo.getImplementation();
          // Third-party login sends the platform id, the account and the app key in that order,
          // with "" for either config value when no configuration exists.
          params2 = new String[3];
          params2[0] = sdkImpl != null ? sdkImpl.getPlatformId() : "";
          params2[1] = sdkAccount;
          params2[2] = (sdkImpl != null ? sdkImpl.getAppKey() : "");
        }
        resultCallback.call(callback, params2);
      }
      // The login outcome reaches AccountManager through the callback, not through this return
      // value.
      return null;
    }
  }
}
