/*
 * Request type without an interceptor. It maps a response body straight onto resultClass with
 * fastjson and passes it to the callback. Success needs a non-null result of exactly resultClass
 * whose isSuccessfull is true. Anything else becomes an ApiException carrying the result's code,
 * or -100 for an empty body or a parse exception. URLs and config lists pass through unchanged.
 */
package com.velreren.tvapi.vrs.filter;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.velreren.tvapi.vrs.ApiCallback;
import com.velreren.video.api.UrlBuilder;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.http.HttpListener;

import java.util.List;

public final class JsonRequest<T extends ApiResult> extends BaseRequest<T> {

	public JsonRequest(UrlBuilder httpClient, Class<T> resultClass, String baseUrl) {
		super(httpClient, null, resultClass, baseUrl, false);
	}

	@Override
	protected final ApiResult parseResult(String curUrl, String json) throws Exception {
		// Null or empty bodies give null, which onSuccess reports as -100 instead of throwing.
		if (json == null || json.isEmpty()) {
			return null;
		}
		ApiResult result = JSON.parseObject(json, resultClass);
		return result;
	}

	@Override
	protected final HttpListener createListener(final ApiCallback<T> callback, final String currentUrl) {
		return new HttpListener() {

			@Override
			public void onSuccess(String response, String url, List<Integer> requestTimes) {
				try {
					long t0 = SystemClock.elapsedRealtime();
					ApiResult tmp = parseResult(currentUrl, response);
					long t1 = SystemClock.elapsedRealtime();
					if (tmp != null) {
						// A subclass of resultClass fails this exact class check and is reported
						// as an error with its code.
						if (tmp.getClass() == resultClass && tmp.isSuccessfull()) {
							// success
							tmp.setRequestTimes(requestTimes);
							tmp.setParseTime((int) (t1 - t0));
							callback.onSuccess((T) tmp);
						} else {
							// Uses the result's code field as it stands, with an empty message and
							// no response body in the detail.
							ApiException err = new ApiException("", tmp.code, url, currentUrl, "");
							err.setDetail(currentUrl + "\n");
							err.setRequestTimes(requestTimes);
							ApiException.recordError();
							notifyError(err);
						}
					} else {
						ApiException err = new ApiException("", "-100", url, currentUrl, "");
						err.setDetail(currentUrl + "\n" + response + "\n");
						err.setRequestTimes(requestTimes);
						ApiException.recordError();
						notifyError(err);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ApiException err = new ApiException("", "-100", url, currentUrl, e.getClass().toString());
					err.setDetail(currentUrl + "\n" + response + "\n" + e.getMessage());
					err.setRequestTimes(requestTimes);
					notifyError(err);
				}
			}

			@Override
			public void onException(Exception e, String url, String response, List<Integer> requestTimes) {
				// A null exception produces no callback at all. Transport errors carry an empty
				// code and no request times.
				if (e != null) {
					ApiException err = new ApiException("", "", url, currentUrl, e.getClass().toString());
					err.setDetail(currentUrl + "\n" + e.getMessage());
					notifyError(err);
				}
			}

			private void notifyError(ApiException err) {
				callback.onException(err);
			}

			@Override
			public String processUrl(String url) {
				return url;
			}

			@Override
			public List<String> processConfigs(List<String> urls) {
				return urls;
			}
		};
	}

}
