/*
 * Sends API requests through a shared HTTP dispatcher and turns each response body into a typed
 * result for an ApiCallback. The public call and callAsync methods check the callback first. They
 * then go through request or requestWithParams, which build the URL with the qyid parameter,
 * gather the header and parameter entries, and hand the dispatcher a listener from createListener.
 * That listener lets the optional interceptor rewrite the URL and configs, parses the body with
 * parseResult and judges success from the result code. It then passes the result to
 * callback.onSuccess, or an ApiException to callback.onException.
 */
package com.velreren.tvapi.vrs.filter;

import android.annotation.SuppressLint;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.velreren.ads.AdItemInfo;
import com.velreren.tvapi.KeyValueList;
import com.velreren.tvapi.debug.DebugLog;
import com.velreren.tvapi.debug.TraceLog;
import com.velreren.tvapi.tv2.Tv2Api;
import com.velreren.tvapi.vrs.ApiCallback;
import com.velreren.tvapi.vrs.result.ApiResultKeepaliveInterval;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiInterceptor;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.UrlBuilder;
import com.velreren.video.api.http.HttpDispatcher;
import com.velreren.video.api.http.HttpDispatcherProvider;
import com.velreren.video.api.http.HttpListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * T is the result type, and resultClass must be T's class: it is the target for JSON parsing and
 * is compared with the parsed object's class before any success callback.
 */
public class BaseRequest<T extends ApiResult> implements ResultCallback<T> {

	/**
	 * Taken from the provider when the request object is built, and used for every call made
	 * through this instance.
	 */
	protected HttpDispatcher httpClient = HttpDispatcherProvider.getDispatcher();
	protected Class<T> resultClass = null;
	protected UrlBuilder urlBuilder = null;
	protected ApiInterceptor responseFilter = null;
	/**
	 * Passed unchanged to the dispatcher with each call, as is useCache below.
	 */
	protected String logTag = "";
	protected boolean useCache = true;

	public BaseRequest(UrlBuilder urlBuilder, ApiInterceptor responseFilter, Class<T> resultClass, String tag, boolean useCache) {
		this.urlBuilder = urlBuilder;
		this.resultClass = resultClass;
		this.responseFilter = responseFilter;
		this.logTag = tag;
		this.useCache = useCache;
	}
	
	/**
	 * Headers from urlBuilder come first in allParams, followed by the caller's entries. A null or
	 * empty list on either side is skipped, so the dispatcher gets a non-null list. sync picks the
	 * blocking call over callAsync.
	 */
	protected void requestWithParams(boolean sync, final ApiCallback<T> callback, KeyValueList params, String... cacheMark) {
		String url = buildUrl(cacheMark);
		HttpListener listener = createListener(callback, url);

		List<String> allParams = new LinkedList<String>();
		if (urlBuilder.getHeaders() != null && urlBuilder.getHeaders().size() > 0) {
			allParams.addAll(urlBuilder.getHeaders());
		}
		
		if (params != null && params.getEntries().size() > 0) {
			allParams.addAll(params.getEntries());
		}
		
		if (sync) {
			httpClient.call(url, allParams, listener, useCache, logTag);
		} else {
			httpClient.callAsync(url, allParams, listener, useCache, logTag);
		}
	}
	
	/**
	 * Unlike requestWithParams, hands the urlBuilder's header list straight to the dispatcher,
	 * with no copy, no null check and no extra entries.
	 */
	protected void request(boolean sync, final ApiCallback<T> callback, String... cacheMark) {
		String url = buildUrl(cacheMark);
		HttpListener listener = createListener(callback, url);

		if (sync) {
			httpClient.call(url, urlBuilder.getHeaders(), listener, useCache, logTag);
		} else {
			httpClient.callAsync(url, urlBuilder.getHeaders(), listener, useCache, logTag);
		}
	}
	
	/**
	 * Adds the qyid query parameter, joining with & when the URL already has a query and with ?
	 * otherwise; for example path/x?a=1 becomes path/x?a=1&qyid= plus the id, and path/x becomes
	 * path/x?qyid= plus the id.
	 */
	private String buildUrl(String... cacheMark) {
		String url = urlBuilder.buildUrl(cacheMark);
		if (url != null && url.contains("?")) {
			url += ("&qyid=" + Tv2Api.getInstance().getQyid());
		} else {
			url += ("?qyid=" + Tv2Api.getInstance().getQyid());
		}
		return url;
	}
	
	/**
	 * Skips any leading text before the first [ or { so that wrapped bodies can be parsed. A body
	 * that starts with either bracket, or lacks one of them, is parsed whole; when both appear
	 * after position 0, the body is cut at the earlier one. For abc{"x":[1]} the { is at 3 and the
	 * [ at 8, so parsing starts at index 3. The url argument is not used.
	 */
	protected ApiResult parseResult(String url, String body) throws Exception {
		ApiResult apiResult = null;
		
		int index = body.indexOf("[");
		int index2 = body.indexOf("{");
		
		if (index == 0) {
			apiResult = JSON.parseObject(body, resultClass);
		} else if (index2 == 0) {
			apiResult = JSON.parseObject(body, resultClass);
		} else {
			if (index > 0 && index2 > 0) {
				if (index < index2) {
					body = body.substring(index);
					apiResult = JSON.parseObject(body, resultClass);
				} else if (index > index2) {
					body = body.substring(index2);
					apiResult = JSON.parseObject(body, resultClass);
				} else {
					apiResult = JSON.parseObject(body, resultClass);
				}
			} else {
				apiResult = JSON.parseObject(body, resultClass);
			}
		}
		return apiResult;
	}
	
	/**
	 * Each listener keeps its own url and tag. tag joins the creation time and the URL and is
	 * handed to logRequest; url is the URL reported in each ApiException, after any interceptor
	 * rewrite.
	 */
	protected HttpListener createListener(final ApiCallback<T> callback, final String requestUrl) {
		HttpListener listener = new HttpListener() {
			/**最终请求的地址*/
			private String url = requestUrl;
			/**记录时间的标签*/
			private String tag = getCurrentTime() + "-" + requestUrl;

			@Override
			public final void onSuccess(String response, String httpCode, List<Integer> intList) {
				try {
					// Times only the parsing step; the difference in milliseconds is stored on the
					// result as its parse time.
					long startTime = SystemClock.elapsedRealtime();
					ApiResult apiResult = parseResult(requestUrl, response); // 外部转换
					long endTime = SystemClock.elapsedRealtime();
					
					if (apiResult != null) {
						if (apiResult.getClass() == resultClass) {
							/**code为空时视为成功*/
							if (AdItemInfo.isAllEmpty(new String[] {apiResult.getCode() })) {
								// Only this branch and the A000000 branch call logRequest for a
								// success; the Q00305 branch reports success without logging.
								logRequest(true, tag, getCurrentTime() + "-" + response);
								apiResult.setRequestTimes(intList);
								apiResult.setParseTime((int) (endTime - startTime));
								callback.onSuccess((T) apiResult);
							} else {
								/**Q00305是一个特殊的错误代码，不应该当成错误来处理*/
								if (requestUrl.contains("secure_check_vip.action")
										&& apiResult.code.equals("Q00305")) {
									((ApiResultKeepaliveInterval) apiResult).setSendAliveFlag(false);
									// Request times and parse time are set before delivery, as in
									// the other success branches, once the keep-alive send flag
									// has been cleared.
									apiResult.setRequestTimes(intList);
									apiResult.setParseTime((int) (endTime - startTime));
									callback.onSuccess((T) apiResult);
									DebugLog.debug("Check_vip", "callback onSuccess Q00305");
								} else if (apiResult != null // 通过默认方式判断是否成功
										&& (apiResult.isSuccessfull() || ( // 调用API正常
												// 如果有“A000000即为成功”
												apiResult.getCode() != null && apiResult.getCode().equals("A000000")))) { // 判断code值是否为A000000
									logRequest(true, tag, getCurrentTime() + "-" + response);
									apiResult.setRequestTimes(intList);
									apiResult.setParseTime((int) (endTime - startTime));
									callback.onSuccess((T) apiResult);
									/**出现错误*/
								} else {
									// Any other code becomes an ApiException carrying the server's
									// code and message, the HTTP code and the possibly rewritten
									// url; the detail pairs that url with the raw response.
									String errorCode = apiResult.getCode();
									String errorMsg = apiResult.getMsg();
									
									ApiException error = new ApiException(errorMsg, errorCode, httpCode, url);
									error.setDetail(url + "\n" + response);
									error.setRequestTimes(intList);
									ApiException.recordError();

									notifyFailure(error, response);
								}
							}
						}
					} else {
						/**返回为null，通用错误*/
						ApiException error = new ApiException("", "-100", httpCode, url, "");
						error.setDetail(url + "\n" + response + "\n");
						error.setRequestTimes(intList);
						ApiException.recordError();
						notifyFailure(error, response);
					}
				} catch (Exception e) {
					// Reached by any exception thrown while parsing or in the branches above. The
					// error code is -100 and the exception's class name is the last argument. Its
					// message is appended to the detail, and recordError is not called on this
					// path.
					e.printStackTrace();
					ApiException error = new ApiException("", "-100", httpCode, url, e.getClass().toString());
					error.setDetail(url + "\n" + response + "\n" + e.getMessage());
					error.setRequestTimes(intList);
					notifyFailure(error, response);
				}
			}
			
			@Override
			public final void onException(Exception e, String httpCode, String response, List<Integer> intList) {
				// A null exception produces no callback. The error code here is empty, unlike the
				// -100 used for parse problems, and the detail holds the URL and the exception
				// message.
				if (e != null) {
					ApiException error = new ApiException("", "", httpCode, url, e.getClass().toString());
					error.setDetail(url + "\n" + e.getMessage());
					error.setRequestTimes(intList);
					notifyFailure(error, response);
				}
			}
			
			// Shared by every failure path: prints the error, sends it to logRequest as a failure
			// with the time-stamped data, then hands it to the callback.
			private void notifyFailure(ApiException error, String returnData) {
				error.printStackTrace();
				logRequest(false, tag, getCurrentTime() + "-" + returnData);
				callback.onException(error);
			}

			@Override
			public final String processUrl(String originalUrl) {
				if (responseFilter != null) {
					url = responseFilter.interceptUrl(originalUrl);
					tag = getCurrentTime() + "-" + originalUrl;
					return url;
				}
				return originalUrl;
			}

			@Override
			public final List<String> processConfigs(List<String> params) {
				if (responseFilter != null) {
					return responseFilter.interceptConfigs(params);
				}
				return params;
			}
		};
		return listener;
	}
	
	/**
	 * With tracing on, failures (isRequest false) always reach TraceLog.trace(). Successes reach
	 * it only when the tag contains services/ck.action, /tmts/, getdetail or getalbumrc. Neither
	 * tag nor result is passed to the trace call.
	 */
	protected static void logRequest(boolean isRequest, String tag, String result) {
		if (Tv2Api.getInstance().isTraceEnabled()) {
			if (isRequest 
					&& tag != null 
					&& (tag.contains("services/ck.action")
						||tag.contains("/tmts/")
						||tag.contains("getdetail")
						||tag.contains("getalbumrc"))) {
				TraceLog.trace();
			} else if (!isRequest) {
				TraceLog.trace();
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	protected static String getCurrentTime() {
		Date date = new Date();
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(date);
	}
	
	/**
	 * Runs before any URL building or network call, so a missing callback fails fast with
	 * NullPointerException.
	 */
	private static void checkCallback(ApiCallback<? extends ApiResult> callback) {
		if (callback == null) {
			throw new NullPointerException("A callback is needed for TVApi");
		}
	}
	
	@Override
	public final void call(ApiCallback<T> callback, String... cacheMark) {
		checkCallback(callback);
		request(true, callback, cacheMark);
	}

	@Override
	public final void callAsync(ApiCallback<T> callback, String... cacheMark) {
		checkCallback(callback);
		request(false, callback, cacheMark);
	}
	
	@Override
	public final void call(ApiCallback<T> callback, KeyValueList params, String... cacheMark) {
		checkCallback(callback);
		requestWithParams(true, callback, params, cacheMark);
	}
	
	@Override
	public final void callAsync(ApiCallback<T> callback, KeyValueList params, String... cacherMark) {
		checkCallback(callback);
		requestWithParams(false, callback, params, cacherMark);
	}
}
