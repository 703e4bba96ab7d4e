/*
 * Contract for running a call identified by name strings and delivering its result to an
 * ApiCallback. There are call and callAsync variants, each optionally taking a KeyValueList.
 */
package com.velreren.tvapi.vrs.filter;

import com.velreren.tvapi.KeyValueList;
import com.velreren.tvapi.vrs.ApiCallback;
import com.velreren.video.api.ApiResult;

public interface ResultCallback<T extends ApiResult> {
	public void call(ApiCallback<T> cb, String... names);

	public void call(ApiCallback<T> cb, KeyValueList data, String... names);

	public void callAsync(ApiCallback<T> cb, String... names);

	public void callAsync(ApiCallback<T> cb, KeyValueList data, String... names);
}
