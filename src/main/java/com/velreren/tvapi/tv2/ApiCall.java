/*
 * Contract for one endpoint request: each method takes an ApiCallback for the result plus string
 * params, and two overloads add a KeyValueList of extra values.
 */
package com.velreren.tvapi.tv2;

import com.velreren.tvapi.KeyValueList;
import com.velreren.tvapi.vrs.ApiCallback;
import com.velreren.video.api.ApiResult;

public interface ApiCall<T extends ApiResult> {
    void execute(ApiCallback<T> callback, String... params);

    void execute(ApiCallback<T> callback, KeyValueList extraValues, String... params);

    void executeAsync(ApiCallback<T> callback, String... params);

    void executeAsync(ApiCallback<T> callback, KeyValueList extraValues, String... params);
}
