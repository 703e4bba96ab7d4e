package com.ixrerix.tv.pingback.exception;

/**
 * A request that could not be served: the url asked for, the error code the app gave it, the
 * message of the failure and the HTTP status (-1 when no response came back).
 *
 * @see NetworkEpbData
 * @see ServiceEpbData
 */
public abstract class UnavailableEpbData extends EpbData {

    private String url;
    private String errorCode;
    private String message;
    /**
     * Left unset, this is sent as 0, so callers set -1 when no response came back.
     */
    private int statusCode;

    UnavailableEpbData(int type) {
        super(type);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
