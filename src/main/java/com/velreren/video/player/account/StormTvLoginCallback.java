/*
 * Receives the StormTV login response for AccountManager and copies the returned user's uid,
 * cookie and VIP level into it. loggedIn becomes true only when the manager then holds account,
 * uid and cookie, and a failure leaves all state as it was.
 */
package com.velreren.video.player.account;

import com.velreren.tvapi.vrs.ApiCallback;
import com.velreren.tvapi.vrs.model.User;
import com.velreren.tvapi.vrs.result.ApiResultUserInfo;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.utils.LogUtils;

final class StormTvLoginCallback
  implements ApiCallback
{
  private AccountManager accountManager;
  
  StormTvLoginCallback(AccountManager paramAccountManager)
  {
    this.accountManager = paramAccountManager;
  }
  
  @Override
  public final void onException(ApiException paramApiException)
  {
    // Only logs; loggedIn is untouched, so a later performLogin submits a fresh login.
    if (LogUtils.mIsDebug) {
      LogUtils.d("PlayerSdk/SdkAccountManager", "stormTvLogin: exception=" + paramApiException);
    }
  }
  
  @Override
  public final void onSuccess(ApiResult paramApiResult)
  {
    ApiResultUserInfo localApiResultUserInfo = (ApiResultUserInfo)paramApiResult;
    User localUser = null;
    if (localApiResultUserInfo != null) {
      localUser = localApiResultUserInfo.getUser();
    }
    if (LogUtils.mIsDebug) {
      LogUtils.d("PlayerSdk/SdkAccountManager", "stormTvLogin: user=" + localUser);
    }
    // A null result or a null user keeps the previously stored values rather than clearing them.
    if (localUser != null)
    {
      this.accountManager.uid = localUser.getUid();
      this.accountManager.cookie = localUser.getCookie();
      this.accountManager.userType = localUser.getUserType();
    }
    // Never sets loggedIn to false; e.g. a user with uid "u1" and an empty cookie stores both but
    // leaves the flag unchanged.
    if (this.accountManager.hasAccountInfo()) {
      this.accountManager.loggedIn = true;
    }
    if (LogUtils.mIsDebug) {
      // The cookie is shown as "***" when present, so its value stays out of the log.
      LogUtils.d("PlayerSdk/SdkAccountManager", "stormTvLogin: success, result=" + paramApiResult + ", uid=" + this.accountManager.uid + ", cookie=" + (this.accountManager.cookie != null ? "***" : null) + ", mUserType=" + this.accountManager.userType);
    }
  }
}
