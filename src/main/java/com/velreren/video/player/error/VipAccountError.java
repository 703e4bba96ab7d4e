/*
 * Reports an account error by its code, with ACCOUNT_ERROR as the type.
 */
package com.velreren.video.player.error;

public final class VipAccountError
  extends BasePlayerError
{
    private String accountCode;



    public VipAccountError(String accCode)
    {
        accountCode = accCode;
    }

    @Override
    public final String getTag()
    {
        return "Player/Error/VipAccountError";
    }

    @Override
    public final ErrorType getType()
    {
        return ErrorType.ACCOUNT_ERROR;
    }

    @Override
    public final ErrorType.Detail getDetailType(){
        // Only the exact code "A00005" maps to ACCOUNT_ERROR_LOGIN_EXPIRED; any other code, null
        // included, maps to ACCOUNT_ERROR_AUTH_FAIL.
        if("A00005".equals(accountCode))
            return ErrorType.Detail.ACCOUNT_ERROR_LOGIN_EXPIRED;
        else
            return ErrorType.Detail.ACCOUNT_ERROR_AUTH_FAIL;
    }

    @Override
    public final String getCode() {
        return accountCode;
    }

    @Override
    public final String getDebugMessage() {
        // Fixed text; the account code is available only through getCode.
        return "VipAccountError";
    }
}
