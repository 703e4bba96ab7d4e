/*
 * Builds the HTTP listener for cached requests. Each response is parsed with the inherited
 * parseResult, and its exact class and code are checked. The result is then delivered through
 * onSuccess with request and parse timings, or through onException as an ApiException. Before
 * sending, processUrl and processConfigs pass the URL and config list through the optional
 * interceptor. The rewritten URL becomes filteredUrl, which appears in error details and log tags.
 */
package com.velreren.tvapi.vrs.filter;

import android.os.SystemClock;

import com.velreren.common.ResultCodes;
import com.velreren.tvapi.vrs.ApiCallback;
import com.velreren.video.api.UrlBuilder;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.ApiInterceptor;
import com.velreren.video.api.http.HttpListener;

import java.util.List;

public final class CacheRequest<T extends ApiResult> extends BaseRequest<T> {

	public CacheRequest(UrlBuilder httpClient, ApiInterceptor responseFilter, Class<T> resultClass,
			String basePattern, boolean useCache) {
		super(httpClient, responseFilter, resultClass, basePattern, useCache);
	}

	@Override
	protected final HttpListener createListener(final ApiCallback<T> callback,
			final String currentUrl) {
		return new HttpListener() {
			/** 当前请求的地址 */
			private String filteredUrl = currentUrl;
			// Timestamped tag passed to logRequest. processUrl rebuilds it from the filtered URL.
			private String logTag = getCurrentTime() + "-" + currentUrl;

			@Override
			public void onSuccess(String response, String url, List<Integer> requestTimes) {
				ApiResult tmp = null;
				try {
					// Elapsed-realtime milliseconds around parsing, narrowed to int for
					// setParseTime.
					long t0 = SystemClock.elapsedRealtime();
					tmp = parseResult(currentUrl, response);
					long t1 = SystemClock.elapsedRealtime();
					// A result of another class is reported through the catch as "-100". If
					// parseResult returns null, this throws and the catch reports "-100".
					if (tmp.getClass() == resultClass) {
						// A code that ResultCodes.isValid accepts succeeds without logging.
						// Otherwise a result whose isSuccessfull is true also succeeds, but the
						// raw response is logged first.
						if (ResultCodes.isValid(new String[] { tmp.getCode() })) {
							tmp.setRequestTimes(requestTimes);
							tmp.setParseTime((int) (t1 - t0));
							callback.onSuccess((T) tmp);
						} else if (tmp.isSuccessfull()) {
							logRequest(true, logTag, getCurrentTime() + "-" + response);
							tmp.setRequestTimes(requestTimes);
							tmp.setParseTime((int) (t1 - t0));
							callback.onSuccess((T) tmp);
						} else {
							// server data error
							final String code = tmp.getCode();
							final String msg = tmp.getMsg();
							// Carries the server's own message and code, the URL actually
							// requested, and the filtered URL.
							ApiException err = new ApiException(msg, code, url, filteredUrl);
							err.setDetail(filteredUrl + "\n" + response);
							err.setRequestTimes(requestTimes);
							ApiException.recordError();
							notifyError(err, response);
						}
					} else {
						throw new ClassCastException(tmp.getClass().getName());
					}
				} catch (Exception e) {
					// Parse exceptions, null results and results of the wrong class all end here
					// with code -100 and the exception's class name.
					ApiException err = new ApiException("", "-100", url, filteredUrl, e.getClass().toString());
					err.setDetail(filteredUrl + "\n" + response + "\n" + e.getMessage());
					notifyError(err, response);
					err.setRequestTimes(requestTimes);
				}
			}

			@Override
			public void onException(Exception e, String url, String response, List<Integer> requestTimes) {
				// Any non-null interceptor is cast to AuthHandler here, so it must be one. An
				// invalid session turns a network failure into code A00005.
				if (responseFilter != null && !((AuthHandler) responseFilter).isSessionValid()) {
					ApiException err = new ApiException("", "A00005", url, filteredUrl, e.getClass().toString());
					err.setDetail(filteredUrl + "\n" + e.getMessage());
					err.setRequestTimes(requestTimes);
					notifyError(err, response);
				} else {
					// With a valid session or no interceptor, the error code is empty.
					ApiException err = new ApiException("", "", url, filteredUrl, e.getClass().toString());
					err.setDetail(filteredUrl + "\n" + e.getMessage());
					err.setRequestTimes(requestTimes);
					notifyError(err, response);
				}
			}

			// Logs a failure with the given text, which callers pass as the response body, then
			// hands the error to the caller's callback.
			private void notifyError(ApiException err, String originalUrl) {
				err.printStackTrace();
				logRequest(false, logTag, getCurrentTime() + "-" + originalUrl);
				callback.onException(err);
			}

			@Override
			public String processUrl(String url) {
				if (responseFilter != null) {
					// interceptUrl may return null for an expired session. That null becomes the
					// request URL and the log tag.
					filteredUrl = responseFilter.interceptUrl(url);
					logTag = getCurrentTime() + "-" + filteredUrl;
					url = filteredUrl;
				}
				return url;
			}

			@Override
			public List<String> processConfigs(List<String> urls) {
				// Config URLs go through interceptConfigs, which AuthHandler returns unchanged.
				if (responseFilter != null) {
					urls = responseFilter.interceptConfigs(urls);
				}
				return urls;
			}
		};
	}

}
