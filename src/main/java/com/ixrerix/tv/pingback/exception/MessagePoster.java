package com.ixrerix.tv.pingback.exception;

import android.util.Log;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

final class MessagePoster {

    private static final String TAG = "MessagePoster";

    // 定义为全局的，就不需要每次post message 时都创建一个client了
    private static final OkHttpClient sOkHttpClient = new OkHttpClient();

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    // the constructor must be private
    private MessagePoster() {}

    /**
     * to post messages to server,
     * @return true if the server answered with a successful response,
     * false otherwise or if an exception has occurred, f.e network problems
     */
    public static boolean postMessage(String message) {
        Log.d(TAG, "post message " + message);

        boolean posted = false;

        Request request = newRequest(message);
        Log.d(TAG, "post request " + request);

        try {
            // Synchronous call; it blocks the calling thread, so callers run it on the worker
            // thread.
            Response response = sOkHttpClient.newCall(request).execute();
            Log.d(TAG, "post response " + response);
            // Any 2xx code counts as delivered; the response body is never read, only closed.
            posted = response.isSuccessful();
            response.body().close();
        } catch (Exception e) {
            Log.e(TAG, "post failed" , e);
        }

        return posted;
    }

    private static Request newRequest(String message) {
        return new Request.Builder()
                .url(Config.SERVER_URL)
                .post(RequestBody.create(JSON, message))
                .build();
    }
}
