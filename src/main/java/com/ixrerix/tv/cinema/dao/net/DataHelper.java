/*
 * Wraps the app's server endpoints as static calls that deliver parsed results or a
 * RequestThrowable to an OnResponseListener. Each public method builds a URL with ApiUrls,
 * captures the Gson target type through an anonymous TypeReference, and hands both to genRequest
 * with a caller tag. genRequest queues an uncached Volley request with a fixed retry policy,
 * unwraps BaseResponse envelopes, and treats only codes A20000 and A000000 as success. Transport
 * failures other than an unknown host trigger an OkHttp probe that picks between two error codes,
 * and its result returns to the main thread through the shared static Handler.
 * VolleyManager.initialize must run before any call.
 */
package com.ixrerix.tv.cinema.dao.net;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.ixrerix.tv.cinema.dao.error.RequestThrowable;
import com.ixrerix.tv.cinema.dao.model.CheckCollect;
import com.ixrerix.tv.cinema.dao.model.CodeStreamList;
import com.ixrerix.tv.cinema.dao.model.CollectionList;
import com.ixrerix.tv.cinema.dao.model.FilmList;
import com.ixrerix.tv.cinema.dao.model.FilmOrderList;
import com.ixrerix.tv.cinema.dao.model.HeartInfo;
import com.ixrerix.tv.cinema.dao.model.IpInfo;
import com.ixrerix.tv.cinema.dao.model.MessageList;
import com.ixrerix.tv.cinema.dao.model.OrderInfo;
import com.ixrerix.tv.cinema.dao.model.PlayAuthInfo;
import com.ixrerix.tv.cinema.dao.model.PrevueList;
import com.ixrerix.tv.cinema.dao.model.ProductsList;
import com.ixrerix.tv.cinema.dao.model.QrCode;
import com.ixrerix.tv.cinema.dao.model.RecoderInfo;
import com.ixrerix.tv.cinema.dao.model.ResultOrderInfo;
import com.ixrerix.tv.cinema.dao.model.UpgradeInfo;
import com.ixrerix.tv.cinema.dao.model.UserInfo;
import com.ixrerix.tv.cinema.dao.model.VerificationCode;
import com.ixrerix.tv.cinema.dao.model.VideoInfo;
import com.ixrerix.tv.cinema.dao.model.WechatInfo;
import com.ixrerix.tv.cinema.dao.response.BaseResponse;
import com.ixrerix.tv.cinema.event.RemoteLoginEvent;
import com.ixrerix.tv.cinema.utils.ErrorUtil;
import com.ixrerix.tv.cinema.utils.EventBusHelper;
import com.ixrerix.tv.cinema.utils.LogUtils;
import com.ixrerix.tv.cinema.utils.Traces;
import com.ixrerix.tv.pingback.exception.ExceptionPingback;
import com.ixrerix.tv.pingback.exception.ServiceEpbData;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.velreren.tvapi.album.AlbumHolder;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.UnknownHostException;

/**
 * 数据访问类，提供外部直接访问接口
 * <p>Data access directly to the object.</p>
 * <p>handle the response on main thread.</p>
 */
public final class DataHelper {

    /**
     * Log tag used only by the network-probe callbacks in checkNetworkAndCallback.
     */
    private static final String TAG = "DataHelper";

    /**
     * Volley's DefaultRetryPolicy grows the timeout by timeout times multiplier on each retry, so
     * with 2500 ms, 3 retries and 1.0 the attempts wait 2500, 5000, 10000 and 20000 ms before
     * onErrorResponse fires.
     */
    private static final int DEFAULT_TIMEOUT_MS = 2500;
    private static final int DEFAULT_MAX_RETRIES = 3;
    private static final float DEFAULT_BACKOFF_MULT = 1f;

    /**
     * Every member is static, so construction is blocked outright, even through reflection.
     */
    private DataHelper() {
        throw new UnsupportedOperationException();
    }

    /**
     * 网络请求回调
     *
     * @param <T> callback data type
     */
    public interface OnResponseListener<T> {

        /**
         * 网络请求成功回调
         *
         * @param data 请求结果
         */
        void onResponse(T data);

        /**
         * 网络请求异常回调
         *
         * @param throwable 异常信息
         */
        void onError(Throwable throwable);
    }

    /**
     * The empty braces create an anonymous TypeReference subclass; that is what keeps the generic
     * argument BaseResponse<CollectionList> available at runtime for Gson, since a plain class
     * literal would lose CollectionList to erasure.
     */
    public static void getCollections(Object tag, int pageNum, int pageSize, final OnResponseListener<CollectionList> onResponseListener) {
        genRequest(ApiUrls.getCollectionUrl(pageNum, pageSize), onResponseListener, new TypeReference<BaseResponse<CollectionList>>() {
        }.getType(), tag);
    }


    public static void getContentList(Object tag, int filmType, final OnResponseListener<FilmList> onResponseListener) {
        genRequest(ApiUrls.getContentListUrl(filmType), onResponseListener, new TypeReference<BaseResponse<FilmList>>() {
        }.getType(), tag);
    }

    public static void getVerificationCode(Object tag, String phoneNum, final OnResponseListener<VerificationCode> onResponseListener) {
        genRequest(ApiUrls.getVerificationCodeUrl(phoneNum), onResponseListener, new TypeReference<BaseResponse<VerificationCode>>() {
        }.getType(), tag);
    }

    public static void phoneLogin(Object tag, String phoneNum, String authCode, final OnResponseListener<UserInfo> onResponseListener) {
        genRequest(ApiUrls.getPhoneLoginUrl(phoneNum, authCode, 1), onResponseListener, new TypeReference<BaseResponse<UserInfo>>() {
        }.getType(), tag);
    }

    public static void wechatLogin(Object tag, String openId, final OnResponseListener<WechatInfo> onResponseListener) {
        genRequest(ApiUrls.getWechatLoginUrl(openId, 2), onResponseListener, new TypeReference<BaseResponse<WechatInfo>>() {
        }.getType(), tag);
    }

    /**
     * The raw listener and raw BaseResponse type mean the caller receives whatever getData()
     * returns untyped; callers of exit, addCollect, cancelCollect and uploadRecoder usually care
     * only whether onResponse or onError fires.
     */
    public static void exit(Object tag, final OnResponseListener onResponseListener) {
        genRequest(ApiUrls.getExitUrl(), onResponseListener, new TypeReference<BaseResponse>() {
        }.getType(), tag);
    }

    public static void getLoginQrcode(Object tag, final OnResponseListener<QrCode> onResponseListener) {
        genRequest(ApiUrls.getQrcodeUrl(), onResponseListener, new TypeReference<BaseResponse<QrCode>>() {
        }.getType(), tag);
    }

    public static void getVideoInfo(Object tag, String contentId, final OnResponseListener<VideoInfo> onResponseListener) {
        genRequest(ApiUrls.getVideoInfoUrl(contentId), onResponseListener, new TypeReference<BaseResponse<VideoInfo>>() {
        }.getType(), tag);
    }

    public static void getDetailInfo(Object tag, String contentId, final OnResponseListener<VideoInfo> onResponseListener) {
        genRequest(ApiUrls.getContentDetailUrl(contentId), onResponseListener, new TypeReference<BaseResponse<VideoInfo>>() {
        }.getType(), tag);
    }

    public static void getCodeStream(Object tag, String albumId, String tvId, final OnResponseListener<CodeStreamList> onResponseListener) {
        genRequest(ApiUrls.getCodeStreamUrl(albumId, tvId), onResponseListener, new TypeReference<BaseResponse<CodeStreamList>>() {
        }.getType(), tag);
    }

    public static void getPayList(Object tag, int pageNum, int pageSize, final OnResponseListener<FilmOrderList> onResponseListener) {
        genRequest(ApiUrls.getPayListUrl(pageNum, pageSize), onResponseListener, new TypeReference<BaseResponse<FilmOrderList>>() {
        }.getType(), tag);
    }

    /**
     * Sent like any other request, so a failed beat goes through the same error path, pingback and
     * possible RemoteLoginEvent as the other calls.
     */
    public static void sendHeart(Object tag, OnResponseListener<HeartInfo> onResponseListener) {
        genRequest(ApiUrls.getHeatBeatUrl(), onResponseListener, new TypeReference<BaseResponse<HeartInfo>>() {
        }.getType(), tag);
    }

    public static void getMessages(Object tag, int pageNo, int pageSize, final OnResponseListener<MessageList> onResponseListener) {
        genRequest(ApiUrls.getMessageListUrl(pageNo, pageSize), onResponseListener, new TypeReference<BaseResponse<MessageList>>() {
        }.getType(), tag);
    }

    public static void getPrevueList(Object tag, String contentId, final OnResponseListener<PrevueList> onResponseListener) {
        genRequest(ApiUrls.getPrevueListUrl(contentId), onResponseListener, new TypeReference<BaseResponse<PrevueList>>() {
        }.getType(), tag);
    }

    public static void getProductsList(Object tag, String contentId, int type, final OnResponseListener<ProductsList> onResponseListener) {
        genRequest(ApiUrls.getProductsListUrl(contentId, type), onResponseListener, new TypeReference<BaseResponse<ProductsList>>() {
        }.getType(), tag);
    }

    public static void checkPay(Object tag, String contentId, final OnResponseListener<PlayAuthInfo> onResponseListener) {
        genRequest(ApiUrls.getIsPayFilmUrl(contentId), onResponseListener, new TypeReference<BaseResponse<PlayAuthInfo>>() {
        }.getType(), tag);
    }

    public static void checkCollect(Object tag, String contentId, final OnResponseListener<CheckCollect> onResponseListener) {
        genRequest(ApiUrls.getIsCollectUrl(contentId), onResponseListener, new TypeReference<BaseResponse<CheckCollect>>() {
        }.getType(), tag);
    }

    public static void addCollect(Object tag, String contentId, final OnResponseListener onResponseListener) {
        genRequest(ApiUrls.getAddCollectUrl(contentId), onResponseListener, new TypeReference<BaseResponse>() {
        }.getType(), tag);
    }

    public static void cancelCollect(Object tag, String contentId, final OnResponseListener onResponseListener) {
        genRequest(ApiUrls.getCancelCollectUrl(contentId), onResponseListener, new TypeReference<BaseResponse>() {
        }.getType(), tag);
    }

    public static void getOrder(Object tag, String pid, int paySource, final OnResponseListener<OrderInfo> onResponseListener) {
        genRequest(ApiUrls.getOrderUrl(pid, paySource), onResponseListener, new TypeReference<BaseResponse<OrderInfo>>() {
        }.getType(), tag);
    }

    public static void queryOrder(Object tag, String pollingCode, final OnResponseListener<ResultOrderInfo> onResponseListener) {
        genRequest(ApiUrls.getQueryOrderUrl(pollingCode), onResponseListener, new TypeReference<BaseResponse<ResultOrderInfo>>() {
        }.getType(), tag);
    }

    // 更新播放记录
    public static void uploadRecoder(Object tag, String contentId, String albumId, String tvId, long duration, long playTime, final OnResponseListener onResponseListener) {
        // duration and playTime are passed through unchanged; their units are whatever
        // ApiUrls.getUploadRecoderUrl expects.
        genRequest(ApiUrls.getUploadRecoderUrl(contentId, albumId, tvId, duration, playTime), onResponseListener, new TypeReference<BaseResponse>() {
        }.getType(), tag);
    }

    public static void getRecoder(Object tag, String contentId, String albumId, String tvId, final OnResponseListener<RecoderInfo> onResponseListener) {
        genRequest(ApiUrls.getRecoderUrl(contentId, albumId, tvId), onResponseListener, new TypeReference<BaseResponse<RecoderInfo>>() {
        }.getType(), tag);
    }

    public static void checkUpgrade(Object tag, int versionCode, String packageName, final OnResponseListener<UpgradeInfo> onResponseListener) {
        genRequest(ApiUrls.getUpgradeUrl(versionCode, packageName), onResponseListener, new TypeReference<BaseResponse<UpgradeInfo>>() {
        }.getType(), tag);
    }

    /**
     * Unlike every other call, the type here is IpInfo itself rather than BaseResponse<IpInfo>, so
     * genRequest skips the result-code check and passes the parsed object straight to onResponse.
     */
    public static void getIp(Object tag, final OnResponseListener<IpInfo> onResponseListener) {
        genRequest(ApiUrls.getIpUrl(), onResponseListener, new TypeReference<IpInfo>() {
        }.getType(), tag);
    }

    /**
     * Cancels only the Volley requests queued under this tag; a network probe that has already
     * started in checkNetworkAndCallback is not tagged, so its onError can still arrive after this
     * call.
     */
    public static void cancelAll(Object tag) {
        VolleyManager.cancelAll(tag);
    }

    /**
     * Created from the main Looper, so it can be built on any thread; OkHttp callbacks post
     * through it to bring the probe's errors onto the main thread.
     */
    private static Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * 请求服务端接口
     *
     * @param url              请求url
     * @param responseListener 回调接口
     * @param tag              请求标签，方便取消（{@link #cancelAll(Object)}）
     * @param type             请求类型，TypeReference
     * @param <T>              参数具体类型
     * @see #cancelAll(Object)
     */
    private static <T> void genRequest(final String url, final OnResponseListener<T> responseListener, final Type type, Object tag) {
        Traces.d("genRequest %s", url);
        // Volley delivers both listeners below on the main thread, so onResponse and onError reach
        // callers there without extra posting.
        JsonTextRequest textJsonRequest = new JsonTextRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                Traces.d("onResponse json: %s", json);
                try {
                    Traces.d("type: %s", type);
                    // T is the listener's type, but Gson builds an object of the captured type,
                    // which for most callers is the BaseResponse wrapper rather than T itself; the
                    // instanceof check below tells the two apart.
                    T data = new GsonBuilder().create().fromJson(json, type);
                    Traces.d("data: %s", data);

                    // For example, getVideoInfo parses into BaseResponse<VideoInfo>, enters this
                    // branch and hands getData() on; getIp parses into IpInfo and falls to the
                    // else branch.
                    if (data instanceof BaseResponse) {
                        BaseResponse<T> responseData = (BaseResponse) data;
                        String resultCode = responseData.getCode();

                        // Two distinct success codes are accepted, A20000 and A000000, and both
                        // deliver only the inner data, never the envelope.
                        if ("A20000".equals(resultCode)) {
                            responseListener.onResponse(responseData.getData());
                        } else if ("A000000".equals(resultCode)) {
                            responseListener.onResponse(responseData.getData());
                        } else {
                            // Any other code, including null, becomes a RequestThrowable that
                            // carries the server's code and its data payload, so callers can still
                            // inspect the body of a rejected request.
                            RequestThrowable tr = new RequestThrowable(resultCode, "Result error");
                            tr.setData(responseData.getData());
                            // HTTP itself succeeded here, so the status is fixed at 200 to
                            // separate business-level rejections from transport failures, which
                            // carry the real or -1 status.
                            tr.setStatusCode(200);
                            tr.setUrl(url);
                            responseListener.onError(tr);
                            sendErrorPingBack(url, resultCode, "Result error", 200);
                            // A50002 and A50001 also broadcast RemoteLoginEvent, after the
                            // caller's onError has already run.
                            if ("A50002".equals(resultCode)) {
                                EventBusHelper.post(new RemoteLoginEvent());
                            } else if ("A50001".equals(resultCode)) {
                                EventBusHelper.post(new RemoteLoginEvent());
                            }
                        }
                    } else {
                        // Reached for non-envelope types such as IpInfo and for a null parse
                        // result, for example an empty body, in which case onResponse receives
                        // null.
                        responseListener.onResponse(data);
                    }
                } catch (Exception e) {
                    // Anything thrown inside the try, whether by Gson or by the listener's own
                    // onResponse, ends up here and is reported as E000008 with the raw JSON
                    // attached through setResult.
                    e.printStackTrace();
                    RequestThrowable tr = new RequestThrowable("E000008", e.getMessage());
                    tr.setResult(json);
                    tr.setStatusCode(200);
                    responseListener.onError(tr);
                    sendErrorPingBack(url, "E000008", e.getMessage(), 200);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Only a NetworkError caused by UnknownHostException is answered at once with
                // E000006; timeouts, HTTP error statuses and other network errors all go through
                // the probe first.
                if (error instanceof NetworkError) {
                    Throwable cause = error.getCause();
                    if (cause instanceof UnknownHostException) {
                        // -1 stands for no HTTP response at all, the usual case when the host
                        // could not be resolved.
                        int statusCode = -1;
                        if (error.networkResponse != null) {
                            statusCode = error.networkResponse.statusCode;
                        }
                        RequestThrowable tr = new RequestThrowable(error.getMessage());
                        tr.setCode("E000006");
                        tr.setStatusCode(statusCode);
                        responseListener.onError(tr);
                        sendErrorPingBack(url, "E000006", error.getMessage(), statusCode);
                    } else {
                        checkNetworkAndCallback(url, error, responseListener);
                    }
                } else {
                    checkNetworkAndCallback(url, error, responseListener);
                }
            }
        });
        // The tag set here is what cancelAll(tag) later matches against.
        textJsonRequest.setTag(tag);
        // Queuing goes through VolleyManager.addRequest, which throws NullPointerException if
        // VolleyManager.initialize has not been called.
        addRequestWithDefaultConfig(textJsonRequest);
    }

    /**
     * 请求失败，检测网络并回调
     *
     * @param url              原请求url
     * @param error            真正错误
     * @param responseListener 错误回调接口
     * @param <T>              参数类型
     */
    private static <T> void checkNetworkAndCallback(final String url, final VolleyError error, final OnResponseListener<T> responseListener) {
        // Same -1 convention as the unknown-host branch when Volley has no networkResponse, for
        // example on a timeout.
        int statusCode = -1;
        if (error.networkResponse != null) {
            statusCode = error.networkResponse.statusCode;
        }
        final RequestThrowable tr = new RequestThrowable(error.getMessage());
        tr.setStatusCode(statusCode);
        // A final copy is needed because statusCode is reassigned above and so cannot be captured
        // by the anonymous callbacks.
        final int errorStatusCode = statusCode;
        // This probe hits an external site (its host rewritten as the player SDK rewrites every
        // outside host) to tell "device offline" from "our server failed". Any response, whatever
        // its HTTP status, counts as the network being up.
        Request request = new Request.Builder().url(AlbumHolder.rewriteHost("http://www.baidu.com")).build();
        // A fresh OkHttpClient is built for each failed request, and the call runs on OkHttp's own
        // worker thread, not the main thread.
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Probe failed as well, so the original error is classed as E000001, the device
                // side being unreachable.
                LogUtils.logd(TAG, "check network onFailure");
                // 网络不可用
                tr.setCode("E000001");
                // The pingback goes out on the worker thread before the caller is told, and it
                // reports the original Volley message and status, not the probe's.
                sendErrorPingBack(url, "E000001", error.getMessage(), errorStatusCode);
                // Runs on OkHttp's thread, so onError is posted to the main thread to keep the
                // same delivery thread as the Volley path.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        responseListener.onError(tr);
                    }
                });
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                LogUtils.logd(TAG, "check network onResponse");
                // Probe reached the network, so the original failure is classed as E000003,
                // blaming the app's server side rather than connectivity.
                tr.setCode("E000003");
                sendErrorPingBack(url, "E000003", error.getMessage(), errorStatusCode);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        responseListener.onError(tr);
                    }
                });
                // Closing the body releases the probe's connection; the body is never read because
                // only reaching the network matters.
                response.body().close();
            }
        });
    }

    /**
     * 添加到{@link com.android.volley.RequestQueue},并使用默认配置
     *
     * @param request Volley请求
     */
    private static void addRequestWithDefaultConfig(com.android.volley.Request request) {
        // Caching is switched off so each call hits the server; VolleyManager.addRequest sets this
        // again.
        request.setShouldCache(false);
        // A new policy object per request is needed because DefaultRetryPolicy keeps mutable retry
        // count and timeout state.
        request.setRetryPolicy(newDefaultRetryPolicy());
        VolleyManager.addRequest(request);
    }

    /**
     * 生成一个Volley请求的默认补偿机制
     *
     * @return RetryPolicy实例
     */
    private static RetryPolicy newDefaultRetryPolicy() {
        // See the constants above: 4 attempts at most, each timeout double the previous one.
        return new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    private static void sendErrorPingBack(String url, String errorCode, String errorMessage, int statusCode) {
        // ErrorUtil.sendError decides which codes are reported; for others, nothing is posted and
        // the caller's own callback is the only trace of the failure.
        if (ErrorUtil.sendError(errorCode)) {
            ServiceEpbData data = new ServiceEpbData();
            data.setUrl(url);
            data.setErrorCode(errorCode);
            data.setMessage(errorMessage);
            data.setStatusCode(statusCode);
            ExceptionPingback.post(data);
        }
    }

}
