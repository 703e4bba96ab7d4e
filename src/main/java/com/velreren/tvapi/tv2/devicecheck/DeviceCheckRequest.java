/*
 * Runs device-check requests through the ApiRequest pipeline with caching off, and after each one
 * starts a separate request for the server time. Every execute overload first calls
 * DeviceChecker.ensureChecked, logs, delegates to the parent and then calls fetchServerTime. Its
 * own listener deserializes the reply before it checks the code and treats a null result as a -100
 * error. On success it stores the returned apiKey and authId in ApiFilter, Tv2Api and VrsFilter
 * before calling back. DeviceChecker.checkDevice runs on success and in every failure report.
 */
package com.velreren.tvapi.tv2.devicecheck;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velreren.tvapi.KeyValueList;
import com.velreren.tvapi.album.AlbumHolder;
import com.velreren.tvapi.debug.DebugLog;
import com.velreren.tvapi.tv2.ApiFilter;
import com.velreren.tvapi.tv2.ApiRequest;
import com.velreren.tvapi.tv2.Tv2Api;
import com.velreren.tvapi.tv2.constants.ApiPaths;
import com.velreren.tvapi.tv2.result.ApiResultDeviceCheck;
import com.velreren.tvapi.vrs.filter.VrsFilter;
import com.velreren.tvapi.vrs.ApiCallback;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiInterceptor;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.HttpCallback;
import com.velreren.video.api.http.HttpDispatcher;
import com.velreren.video.api.http.HttpDispatcherProvider;
import com.velreren.video.api.UrlBuilder;
import com.velreren.video.api.http.HttpListener;

import java.util.List;

public final class DeviceCheckRequest<T extends ApiResult> extends ApiRequest<T>
{
	/**
	 * There is one checker per request object, and its synchronized ensureChecked runs before
	 * every execute overload.
	 */
	private final DeviceChecker checker;

	public DeviceCheckRequest(
	        UrlBuilder paramBuilder, 
	        Class<T> resClass,
	        ApiInterceptor iah, String useragent)
	{
		// Caching is always off for these requests.
		super(paramBuilder, resClass, iah, useragent, false);
		this.checker = new DeviceChecker();
	}
	
	@Override
	public final void execute(ApiCallback<T> callback, String... paramChains)
	{
		checker.ensureChecked();
		DebugLog.debug("call", "update device check data from net");
		super.execute(callback, paramChains);
		// The server-time request starts after the parent has handed the main request to the
		// dispatcher, and its result never reaches the caller's callback.
		fetchServerTime();
	}

	@Override
	public final void executeAsync(ApiCallback<T> callback, String... paramChains)
	{
		checker.ensureChecked();
		DebugLog.debug("callAsync", "update device check data from net");
		super.executeAsync(callback, paramChains);
		fetchServerTime();
	}

	@Override
	public final void execute(ApiCallback<T> callback, KeyValueList configs2, String... paramChains)
	{
		checker.ensureChecked();
		DebugLog.debug("call", "update device check data from net");
		super.execute(callback, configs2, paramChains);
		fetchServerTime();
	}

	@Override
	public final void executeAsync(ApiCallback<T> callback, KeyValueList configs2, String... paramChains)
	{
		checker.ensureChecked();
		DebugLog.debug("callAsync", "update device check data from net");
		super.executeAsync(callback, configs2, paramChains);
		fetchServerTime();
	}

	/**
	 * createListener
	 * 
	 * @param callback
	 * @param tag
	 * @return
	 */
	@Override
	protected final HttpListener createListener(
			final ApiCallback<T> callback, final String tag)
	{
		final DeviceCheckRequest<T> owner = this;

		return new HttpListener()
		{
			private String requestTag = tag;

			private String logPrefix = currentTimestamp() + "-" + tag;

			@Override
			public final void onSuccess(String result, 
					String urlWithoutBase, 
					List<Integer> req)
			{
				try
				{
					String code = null;
					String msg = null;
					JSONObject jsonObject = JSON.parseObject(result);

					if (jsonObject != null)
					{
						code = jsonObject.getString("code");
						msg = jsonObject.getString("msg");
					}

					// Unlike the parent, the listener deserializes the body before it compares the
					// code, so a reply with a non-N000000 code still has to parse into
					// resultClass; if parsing throws, the reply is reported as -100 rather than
					// with the server's code.
					if (code != null && !code.equals(""))
					{
						long begin = SystemClock.elapsedRealtime();
						ApiResult res = parseResult(result);
						long end = SystemClock.elapsedRealtime();

						// A null result is reported as -100 rather than failing at getClass.
						if (res != null)
						{
							// Both an exact class match and code N000000 are needed, and a class
							// mismatch with N000000 is reported as a bad result carrying code
							// N000000. resultClass must be ApiResultDeviceCheck or a subtype, or
							// the cast in checkDevCheckData throws ClassCastException, which is
							// caught below and reported as -100 after checkDevice has already run.
							if (res.getClass() == resultClass
									&& code.equals("N000000"))
							{
								// 检查设备数据
								DeviceChecker.checkDevice();

								// 保存服务器返回的设备数据
								checkDevCheckData((ApiResultDeviceCheck) res);

								logRequest(true, logPrefix, currentTimestamp() + "-" + result);
				                
								res.setRequestTimes(req);
								res.setParseTime((int) (end - begin));
								callback.onSuccess((T) res);
							}
							else
							{
								// bad result
								ApiException be = new ApiException(msg, code, urlWithoutBase, requestTag);
								be.setDetail(requestTag + "\n" + result);
								ApiException.countError();
								be.setRequestTimes(req);
								report(be, result);
							}
						}
						else
						{
							// parse failed, ApiResult == null
							reportError(urlWithoutBase, result, req);
						}
					}
					else
					{
						// no code
						reportError(urlWithoutBase, result, req);
					}
				}
				catch (Exception e)
				{
					// parse error
					e.printStackTrace();
					reportError(urlWithoutBase, result, req);
				}
			}

			// This is the same -100 error as in the parent's listener, used here for unparseable
			// replies, missing codes and null results.
			private void reportError(String urlWithoutBase, String result, List<Integer> req)
			{
				ApiException be = new ApiException("", "-100",
						urlWithoutBase, requestTag,
						JSONException.class.toString());
				be.setDetail(requestTag + "\n" + result + "\n");
				ApiException.countError();
				be.setRequestTimes(req);
				report(be, result);
			}

			@Override
			public final void onException(Exception e, 
                    String urlWithoutBase, 
                    String result,
                    List<Integer> req)
			{
				ApiException be;
				if (e != null)
				{
					Tv2Api.getInstance();
					be = new ApiException("", "", urlWithoutBase, requestTag, e.getClass().toString());
					be.setDetail(requestTag + "\n" + e.getMessage());
				}
				else
				{
					be = new ApiException("", "", urlWithoutBase, requestTag, "");
					be.setDetail(requestTag + "\n");
				}
				be.setRequestTimes(req);
				report(be, result);
			}
			
			// Differs from the parent's report only by running DeviceChecker.checkDevice before
			// logging and calling back.
			private void report(ApiException ae, String result)
			{
				ae.printStackTrace();
				
				// 检查设备数据
				DeviceChecker.checkDevice();
				logRequest(false, logPrefix, currentTimestamp()+"-"+result);
				callback.onException(ae);
			}

			@Override
			public final String processUrl(String uri)
			{
				if (owner.interceptor != null)
				{
					this.requestTag = owner.interceptor.interceptUrl(uri);
					logPrefix = currentTimestamp() + "-" + requestTag;
					uri = requestTag;
				}
				return uri;
			}

			@Override
			public final List<String> processConfigs(List<String> cfgs)
			{
				if (owner.interceptor != null)
				{
					cfgs = owner.interceptor.interceptConfigs(cfgs);
				}
				return cfgs;
			}
		};
	}

	/**
	 * 
	 * @param result
	 */
	private static void checkDevCheckData(ApiResultDeviceCheck result)
	{
		// A missing result or data block leaves every stored key unchanged; otherwise apiKey and
		// authId are passed on as given, even if null.
		if (null != result && null != result.data)
		{
			ApiFilter.getInstance().setApiKey(result.data.apiKey);
			ApiFilter.getInstance().setAuthId(result.data.authId);
            ApiFilter.getInstance();
            String hide = result.data.hide;
            ApiFilter.noop();

			// TvApi
			Tv2Api.getInstance().setAuthId(result.data.authId);
			// authId goes to ApiFilter, Tv2Api and VrsFilter, while apiKey goes only to ApiFilter
			// and Tv2Api.
			VrsFilter.getInstance().setAuthId(result.data.authId);

			// 设置ApiKey到TvApi
			Tv2Api.getInstance().setApiKey(result.data.apiKey);

			Tv2Api.getInstance();
			String tv2Hide = result.data.hide;
		}
	}
	
	/**
	 * Errors are dropped, and nothing reports back to the caller of execute.
	 */
	private static void fetchServerTime()
	{
		HttpDispatcher client = HttpDispatcherProvider.getDispatcher();
		Tv2Api.prepare();
		// The server-time URL goes through AlbumHolder.rewriteHost before it is dispatched.
		client.requestAsync(AlbumHolder.rewriteHost(ApiPaths.SERVER_TIME_URL), 
				new HttpCallback() {
					@Override
					public final void onError(Exception e)
					{
					}

					@Override
					public final void onSuccess(String result)
					{
						if (null != result)
						{
                            JSONObject jsonObject = JSON.parseObject(result);
                            
                            if (null != jsonObject)
                            {
                                // t is read as seconds and stored in milliseconds, so t = "12"
                                // gives 12000. The elapsedRealtime reading taken right after pairs
                                // that server time with the device's monotonic clock. A missing or
                                // non-numeric t makes Long.parseLong throw out of this callback.
                                String t = jsonObject.getString("t");
                                DebugLog.debug("System Time", t);
                                Tv2Api.getInstance().setServerTime(Long.parseLong(t) * 1000L);
                                Tv2Api.getInstance().setElapsedBase(SystemClock.elapsedRealtime());
                            }
				        }
					}
				}, "获取服务器时间");
	}
}
