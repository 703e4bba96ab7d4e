/*
 * Carries what went wrong with one server request: a result code, a message, any returned data,
 * the raw body when it could not be parsed, the URL and the HTTP status. The constructors set only
 * code and message. The other fields are filled in later through setters, so statusCode reads 0
 * until one is set.
 */
package com.ixrerix.tv.cinema.dao.error;

/**
 * 网络请求异常：结果码、返回数据、原始返回内容、请求地址及HTTP状态码
 */
public class RequestThrowable extends PingBackThrowable {

    private static final long serialVersionUID = 2260371538307521836L;

    /** 结果码：服务端Axxxxx或本地Exxxxxx */
    private String code;

    /**
     * Kept in this class rather than passed to the superclass constructor.
     */
    private final String message;

    /** 返回的data，可能为null */
    private Object data;

    /** 无法解析时的原始返回内容 */
    private String result;

    private String url;

    /** HTTP状态码，-1表示无响应 */
    private int statusCode;

    public RequestThrowable(String message) {
        this.message = message;
    }

    public RequestThrowable(String code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Overridden so that the message stored here is what callers and logs see.
     */
    @Override
    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        // The raw result body is left out of this text.
        return "RequestThrowable{code=" + code + ", message=" + message + ", statusCode=" + statusCode
                + ", url=" + url + ", data=" + data + "}";
    }
}
