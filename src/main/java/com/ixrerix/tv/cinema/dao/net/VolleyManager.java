package com.ixrerix.tv.cinema.dao.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;

/**
 * 封装的{@link RequestQueue}，隐藏{@link RequestQueue}繁琐配置
 * <p>Wrap class with {@link RequestQueue} </p>
 */
public final class VolleyManager {

    private static final int DEFAULT_TIMEOUT_MS = 2500;
    private static final int DEFAULT_MAX_RETRIES = 3;
    private static final float DEFAULT_BACKOFF_MULT = 1f;

    private VolleyManager() {
        throw new UnsupportedOperationException();
    }
    private static RequestQueue sRequestQueue;

    /**
     * Every public operation except initialize fails fast with this NullPointerException until
     * initialize has been called.
     */
    private static void checkRequestQueue() {
        if (sRequestQueue == null) {
            throw new NullPointerException("VolleyManager have not initialized");
        }
    }

    /**
     * 初始化请求队列,请优先调用此方法
     * <p>提供Application Context,参考{@link com.android.volley.toolbox.Volley#newRequestQueue(Context)}</p>
     *
     * @param context application context
     */
    public static void initialize(Context context) {
        // Calling this again replaces the queue. Requests already in the old queue can no longer
        // be cancelled or stopped through this class.
        sRequestQueue = Volley.newRequestQueue(context);
    }

    /**
     * 添加到{@link RequestQueue},并使用默认配置
     *
     * @param request Volley请求
     * @param <T> 参数类型
     * @return 返回当前请求本身
     */
    public static <T> Request<T> addRequestWithDefaultConfig(Request<T> request) {
        // This overrides any retry policy the caller set: 2500 ms timeout, 3 retries, multiplier
        // 1.
        request.setRetryPolicy(newDefaultRetryPolicy());
        return addRequest(request);
    }

    /**
     * 添加到{@link RequestQueue}
     *
     * @param request Volley请求
     * @param <T> 参数类型
     * @return 返回当前请求本身
     */
    public static <T> Request<T> addRequest(Request<T> request) {
        // Caching is turned off for every request that passes through here, whatever the caller
        // configured.
        request.setShouldCache(false);
        checkRequestQueue();
        return sRequestQueue.add(request);
    }

    /**
     * 根据标签过滤取消请求队列网络请求
     *
     * @param tag 网络请求标签
     * @see com.android.volley.Request#getTag()
     * @see #cancelAll(RequestQueue.RequestFilter)
     */
    public static void cancelAll(final Object tag) {
        checkRequestQueue();
        // Cancelled requests get no callback from Volley, so DataHelper listeners stay silent
        // after this call.
        sRequestQueue.cancelAll(tag);
    }

    /**
     * 根据过滤条件取消网络请求队列中的请求
     *
     * @param requestFilter Volley.RequestQueue.RequestFilter
     * @see com.android.volley.RequestQueue.RequestFilter#apply(com.android.volley.Request)
     */
    public static void cancelAll(final RequestQueue.RequestFilter requestFilter) {
        checkRequestQueue();
        sRequestQueue.cancelAll(requestFilter);
    }

    /**
     * 停止网络请求队列
     *
     * @see RequestQueue#stop()
     */
    public static void stop() {
        checkRequestQueue();
        sRequestQueue.stop();
    }

    /**
     * 生成一个Volley请求的默认补偿机制
     *
     * @return RetryPolicy实例
     */
    private static RetryPolicy newDefaultRetryPolicy() {
        return new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }
}
