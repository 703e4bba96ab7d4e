/*
 * Holds the details of one charging error report: the request url, error code, message and status
 * code, plus the content, pay source, pId and price of the purchase; the fields are only written,
 * through setters, and the type is fixed at 3.
 */
package com.ixrerix.tv.pingback.exception;

/**
 * @see ExceptionPingback#TYPE_CHARGING
 */
public final class PayEpbData extends CinemaEpbData {

    private String url;
    private String errorCode;
    private String message;
    /**
     * statusCode, paySource and payPrice are ints that stay 0 when never set.
     */
    private int statusCode;
    private String contentId;
    private String contentName;
    private int paySource;
    private String pId;
    private int payPrice;

    /**
     * Type 3 matches ExceptionPingback.TYPE_CHARGING.
     */
    public PayEpbData() {
        super(3);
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

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setPaySource(int paySource) {
        this.paySource = paySource;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public void setPayPrice(int payPrice) {
        this.payPrice = payPrice;
    }
}
