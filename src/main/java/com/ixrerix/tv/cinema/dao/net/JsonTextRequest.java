/*
 * Volley runs parseNetworkResponse off the main thread and passes its string to deliverResponse,
 * which hands it to the listener given to the constructor. Failures go to the error listener
 * passed to super.
 */
package com.ixrerix.tv.cinema.dao.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * GET请求，返回内容按UTF-8解码为字符串（响应头指定charset时以其为准）
 * <p>Volley的StringRequest在无charset时按ISO-8859-1解码，中文会乱码</p>
 */
public class JsonTextRequest extends Request<String> {

    private static final String DEFAULT_CHARSET = "UTF-8";

    private final Response.Listener<String> mListener;

    public JsonTextRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mListener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String text;
        try {
            // parseCharset returns the charset named in Content-Type, or DEFAULT_CHARSET when the
            // header names none.
            text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, DEFAULT_CHARSET));
        } catch (UnsupportedEncodingException e) {
            // A charset name the platform doesn't support falls back to the platform default
            // charset rather than failing the request.
            text = new String(response.data);
        }
        // The cache entry is built from the response headers, so Volley's cache follows the
        // server's caching headers for this URL.
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
