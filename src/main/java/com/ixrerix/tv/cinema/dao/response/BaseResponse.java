/*
 * Holds one server reply, with the payload typed by T so the same wrapper serves every endpoint.
 * message and timestamp have setters but no getters; only toString exposes them.
 */
package com.ixrerix.tv.cinema.dao.response;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

/**
 * 服务端统一返回格式
 * <p>{"code":"A20000","message":"成功","data":{...},"timestamp":1437978612}</p>
 *
 * @param <T> data类型
 */
public class BaseResponse<T> implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after the class changes
     * compatibly.
     */
    private static final long serialVersionUID = -1931374651316412378L;

    /** 结果码，A20000表示成功 */
    private String code;

    /** 结果描述 */
    private String message;

    /** 数据 */
    private T data;

    /** 服务端时间，秒 */
    private long timestamp;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Reflection includes every field, including message and timestamp, which have no getters,
        // so logs show the whole reply.
        return ReflectionToStringBuilder.toString(this);
    }
}
