package com.velreren.tvapi.vrs.filter;

import com.velreren.tvapi.KeyValueList;
import com.velreren.tvapi.vrs.ApiCallback;
import com.velreren.video.api.ApiResult;

/**
 * A registered vrs API. call blocks until the callback has been told the outcome; callAsync
 * returns at once and the callback runs on a transport thread. The arguments fill the URL
 * template; the optional key/value list adds request headers.
 */
public interface ResultCallback<T extends ApiResult> {
	public void call(ApiCallback<T> cb, String... names);

	public void call(ApiCallback<T> cb, KeyValueList data, String... names);

	public void callAsync(ApiCallback<T> cb, String... names);

	public void callAsync(ApiCallback<T> cb, KeyValueList data, String... names);
}
