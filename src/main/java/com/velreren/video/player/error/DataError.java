/*
 * Wraps a JobError from data loading as a DATA_ERROR, reading code, message and ApiException from
 * it on each call. It builds the same debug summary as AuthError but keeps the base null detail
 * type. Its toString appends the JobError itself after the base summary.
 */
package com.velreren.video.player.error;

import com.velreren.video.api.ApiException;
import com.velreren.video.player.job.JobError;
import com.velreren.video.utils.StringUtils2;

public final class DataError
  extends BasePlayerError
{
    private JobError info;
 
    public DataError(JobError dataInfo)
    {
        info = dataInfo;
    }

    @Override
    public final String getTag()
    {
        return "Player/Error/DataError";
    }

    @Override
    public final ErrorType getType()
    {
        return ErrorType.DATA_ERROR;
    }

    @Override
    public final String getCode() {
        return info.getErrorCode();
    }

    @Override
    public final String getDebugMessage() {
        StringBuilder tSB = new StringBuilder();
        tSB.append("DataError").append("{");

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
        // httpCode stays null without an ApiException and is also dropped when it equals "200", so
        // only a failing status appears.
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

    @Override
    public final String toString() {
        StringBuilder tSB = new StringBuilder(super.toString());
        // super.toString() already ends with "}", so the result reads ...}, JobError=... with the
        // JobError's own toString after the brace.
        tSB.append(", ").append("JobError=").append(info);
        return tSB.toString();
    }
}
