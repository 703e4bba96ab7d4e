/*
 * Wraps a JobError as a player error of type AUTH_ERROR, reading the code, message and optional
 * ApiException from it on each call rather than storing copies. getDetailType narrows the type to
 * AUTH_ERROR_CANNOTPREVIEW when either code passes PlayerUtils.isDrmErrorCode, and otherwise
 * returns the base null. getDebugMessage builds a one-line summary of the same fields.
 */
package com.velreren.video.player.error;

import com.velreren.video.api.ApiException;
import com.velreren.video.player.job.JobError;
import com.velreren.video.player.util.PlayerUtils;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.StringUtils2;

public final class AuthError
        extends BasePlayerError
{
    private JobError info;

    public AuthError(JobError authInfo)
    {
        info = authInfo;
    }

    @Override
    public final String getTag()
    {
        return "Player/Error/AuthError";
    }

    @Override
    public final ErrorType getType()
    {
        return ErrorType.AUTH_ERROR;
    }

    @Override
    public final ErrorType.Detail getDetailType(){
        String errCode = info.getErrorCode();
        // Stays empty when there is no ApiException, so only the job's own code is tested in that
        // case.
        String errCode2 = "";
        ApiException apiExp = info.getApiException();
        if (apiExp != null) {
            errCode2 = apiExp.getCode();
        }

        if(LogUtils.mIsDebug) {
            LogUtils.d(getTag(), "errCode=" + errCode + ", errCode2=" + errCode2);
        }

        // Either match is enough: errCode "Q00304" with no ApiException gives
        // AUTH_ERROR_CANNOTPREVIEW, while two non-matching codes give null.
        if (!PlayerUtils.isDrmErrorCode(errCode) && !PlayerUtils.isDrmErrorCode(errCode2))
            return super.getDetailType();
        else
            return ErrorType.Detail.AUTH_ERROR_CANNOTPREVIEW;
    }

    @Override
    public final String getCode() {
        return info.getErrorCode();
    }

    @Override
    public final String getDebugMessage() {
        StringBuilder tSB = new StringBuilder();
        tSB.append("AuthError").append("{");

        //error code
        String errCode = info.getErrorCode();
        if (!StringUtils2.isAllEmpty(new String[] {errCode})) {
            tSB.append("errCode=").append(errCode).append(", ");
        }

        //http code
        String httpCode = null;
        ApiException apiExp = info.getApiException();
        if (apiExp != null) {
            httpCode = apiExp.getHttpCode();
        }
        // A "200" http code is left out, so only other statuses appear; with errCode "E1",
        // httpCode "404" and message "x" the result is AuthError{errCode=E1, httpCode=404,
        // msg=<x>}.
        if (!StringUtils2.isAllEmpty(new String[] {httpCode})
                && !("200".equals(httpCode))) {
            tSB.append("httpCode=").append(httpCode).append(", ");
        }

        //error message
        tSB.append("msg=<").append(info.getErrorMessage()).append(">");
        tSB.append("}");
        return tSB.toString();
    }

    @Override
    public final String getMsgFromError() {
        ApiException apie = info.getApiException();
        return apie != null ? apie.getMessage() : null;
    }
}
