/*
 * executeGet and executePost both go through execute, which opens a new connection for each call,
 * sends the optional body, and reads the status and body. It disconnects before calling back. No
 * mutable state is shared between calls, so separate threads can call at once.
 */
package com.ixrerix.tv.cinema.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain blocking HTTP calls for background threads (pingbacks, log upload). The callback runs on
 * the calling thread: onResponse with the status code and the response body for any answer the
 * server gave, onError when no answer came (bad url, refused connection, timeout).
 */
public class HttpUtils {

    /**
     * Applies to connecting and to each read separately; a wait longer than 10 s throws and ends
     * in onError.
     */
    private static final int TIMEOUT_MS = 10000;

    public interface HttpCallback {
        void onResponse(int responseCode, String responseMessage);

        void onError(Throwable error);
    }

    private HttpUtils() {
    }

    public static void executeGet(String url, HttpCallback callback) {
        execute("GET", url, null, null, callback);
    }

    public static void executePost(String url, byte[] body, String contentType, HttpCallback callback) {
        execute("POST", url, body, contentType, callback);
    }

    private static void execute(String method, String url, byte[] body, String contentType,
            HttpCallback callback) {
        HttpURLConnection conn = null;
        int code;
        String message;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setUseCaches(false);
            if (body != null) {
                conn.setDoOutput(true);
                // Fixed-length mode sends Content-Length and streams the body rather than
                // buffering it inside the connection.
                conn.setFixedLengthStreamingMode(body.length);
                if (contentType != null) {
                    conn.setRequestProperty("Content-Type", contentType);
                }
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            code = conn.getResponseCode();
            // For 4xx/5xx getInputStream throws, so the error stream is read instead; it can be
            // null when the server sent no body, and then the status line's reason text is used.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            message = in == null ? conn.getResponseMessage() : read(in);
        } catch (Throwable e) {
            if (callback != null) {
                callback.onError(e);
            }
            return;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // onResponse is called outside the try, so an exception thrown by the callback is not
        // caught and reported again as onError.
        if (callback != null) {
            callback.onResponse(code, message);
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            return bytes.toString("UTF-8");
        } finally {
            // The stream is closed even when a read throws.
            in.close();
        }
    }
}
