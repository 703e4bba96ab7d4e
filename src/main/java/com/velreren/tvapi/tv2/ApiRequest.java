/*
 * Sends one API request per call and turns the JSON reply into a typed result or an ApiException
 * for the caller's callback. Each execute overload checks the callback, builds the URL with the
 * UrlBuilder, creates a per-request HttpListener and hands both to the shared HttpDispatcher
 * through call or callAsync. The listener lets the optional ApiInterceptor rewrite the URL and
 * config list, then reads the reply's code and msg. With code N000000 it deserializes the reply
 * into resultClass with fastjson; any other reply becomes an ApiException. Success and failure
 * both pass through logRequest, which can flush TraceLog.
 */
package com.velreren.tvapi.tv2;

import android.annotation.SuppressLint;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velreren.tvapi.KeyValueList;
import com.velreren.tvapi.debug.TraceLog;
import com.velreren.tvapi.vrs.ApiCallback;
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
 * 
 * 
 * 用于处理Http调用的通用处理类,程序流程如下
 * <p>
 * 1. 接收调用请求<br>
 * 2. 使用构造是传入的ParamBuilder对象构造Http请求参数字串<br>
 * 3. 使用HttpDispatcher对象发起Http请求,并监听其结果<br>
 * 4. 接收到请求结果后, 使用HttpListener里的回调函数进行处理<br>
 * 4. 判断结果是否为成功<br>
 * 5. 若成功, 使用构造时传入的resultClass将结果字串进行反序列化<br>
 * 6. 将成功的结果回调给业务层<br>
 * 7. 否则生成ApiException对象, 并回调给业务层.<br>
 * </p>
 * <p>
 * 
 * 
 * 支持使用自定义参数调用
 * 
 * 
 */
public class ApiRequest<T extends ApiResult> implements ApiCall<T>
{
    /**
     * Target type for fastjson in parseResult; onSuccess also needs the parsed object's runtime
     * class to equal it exactly before it calls back.
     */
    protected Class<T> resultClass = null;
	/** Http请求参数构造器 */
	private UrlBuilder paramBuilder = null;

	/** 接口前置处理器 */
	protected ApiInterceptor interceptor = null;

	/**
	 * Holds the useragent constructor argument and is passed as the last argument of every
	 * dispatcher call.
	 */
	private String tag = "";

	/**
	 * Passed unchanged to the dispatcher on every request; DeviceCheckRequest fixes it to false.
	 */
	private boolean cacheEnabled = true;

	/** HttpDispatcher对象，用于实际发送Http请求 */
	private HttpDispatcher dispatcher = HttpDispatcherProvider.getDispatcher();

	/**
	 * 构造器
	 * 
	 * @param paramBuilder
	 * @param resClass
	 * @param iah
	 * @param useragent
	 * @param cache
	 */
	public ApiRequest(UrlBuilder paramBuilder,
			Class<T> resClass, ApiInterceptor iah,
			String useragent, boolean cache)
	{
		super();
		this.paramBuilder = paramBuilder;
		this.resultClass = resClass;
		this.interceptor = iah;
		this.tag = useragent;
		this.cacheEnabled = cache;
	}

	/**
	 * call
	 * 
	 * @param paramChains
	 *            The parameter chains
	 */
	@Override
	public void execute(ApiCallback<T> callback, String... paramChains)
	{
		checkCallback(callback);
		// Passes async=false, so this overload sends the request through dispatcher.call rather
		// than callAsync.
		doCall(false, callback, paramChains);
	}

	/**
	 * callAsync
	 * 
	 * @param paramChains
	 *            The parameter chains
	 */
	@Override
	public void executeAsync(ApiCallback<T> callback, String... paramChains)
	{
		checkCallback(callback);

		// Passes async=true, so this overload sends the request through dispatcher.callAsync.
		doCall(true, callback, paramChains);
	}

	/**
	 * call
	 * 
	 * @param paramChains
	 *            The parameter chains
	 */
	@Override
	public void execute(ApiCallback<T> callback, KeyValueList configs2, String... paramChains)
	{
		checkCallback(callback);
		// Builder headers are merged with configs2 in doCallWithConfig, whereas the plain overload
		// sends only the builder headers.
		doCallWithConfig(false, callback, configs2, paramChains);
	}

	/**
	 * callAsync
	 * 
	 * @param paramChains
	 *            The parameter chains
	 */
	@Override
	public void executeAsync(ApiCallback<T> callback, KeyValueList configs2, String... paramChains)
	{
		checkCallback(callback);

		doCallWithConfig(true, callback, configs2, paramChains);
	}

	/**
	 * 
	 * @param callback
	 */
	private static void checkCallback(ApiCallback callback)
	{
		// Failing here means no URL is built and nothing reaches the dispatcher; the
		// NullPointerException goes to the caller of execute or executeAsync.
		if (callback == null)
		{
			throw new NullPointerException("A callback is needed for TVApi");
		}
	}

	/**
	 * doCall
	 * 
	 * @param async
	 * @param paramChains
	 */
	private void doCall(boolean async, ApiCallback<T> callback, String... paramChains)
	{
		// The built URL also becomes the listener's tag, so errors and logs name the request by
		// this URL until an interceptor rewrites it.
		String urlWithoutBase = paramBuilder.buildUrl(paramChains);
		HttpListener listener = createListener(callback, urlWithoutBase);
		if (async)
		{
			dispatcher.callAsync(urlWithoutBase, paramBuilder.getHeaders(), listener, cacheEnabled, tag);
		}
		else
		{
			dispatcher.call(urlWithoutBase, paramBuilder.getHeaders(), listener, cacheEnabled, tag);
		}

	}

	/**
	 * 
	 * @param async
	 * @param paramChains
	 */
	private void doCallWithConfig(boolean async, ApiCallback<T> callback, 
			KeyValueList configs2, String... paramChains)
	{

		String urlWithoutBase = paramBuilder.buildUrl(paramChains);

		HttpListener listener = createListener(callback, urlWithoutBase);

		// A fresh list leaves the builder's header list unchanged. Builder headers come first,
		// then configs2 entries, and a null or empty source is skipped, so with both empty an
		// empty list is sent.
		List<String> configsInUrl = new LinkedList<String>();
		if (null != paramBuilder.getHeaders() && paramBuilder.getHeaders().size() > 0)
		{
			configsInUrl.addAll(paramBuilder.getHeaders());
		}
		if (null != configs2 && configs2.getEntries().size() > 0)
		{
			configsInUrl.addAll(configs2.getEntries());
		}

		if (async)
		{
			dispatcher.callAsync(urlWithoutBase, configsInUrl, listener, cacheEnabled, tag);
		}
		else
		{
			dispatcher.call(urlWithoutBase, configsInUrl, listener, cacheEnabled, tag);
		}
	}

	/**
	 * Exceptions from fastjson propagate to onSuccess, which catches them and reports code -100.
	 */
	protected final ApiResult parseResult(String result) throws Exception
	{
		return JSON.parseObject(result, this.resultClass);
	}

	/**
	 * createListener
	 * 
	 * @param callback
	 * @param tag
	 * @return
	 */
	protected HttpListener createListener(
	        final ApiCallback<T> callback, 
	        final String tag)
	{
		final ApiRequest<T> owner = this;

		return new HttpListener()
		{
			// Starts as the built URL and is replaced by the interceptor's rewritten URL in
			// processUrl; every ApiException made by this listener carries it.
			private String requestTag = tag;

			// The timestamp is taken when the listener is created; processUrl rebuilds the prefix
			// with the rewritten URL.
			private String logPrefix = currentTimestamp() + "-" + tag;

			@Override
			public final void onSuccess(String result, String urlWithoutBase, List<Integer> req)
			{
				try
				{
					String code = null;
					String msg = null;
					long parseBegin = SystemClock.elapsedRealtime();
					JSONObject jsonObject = JSON.parseObject(result);

					if (jsonObject != null)
					{
						code = jsonObject.getString("code");
						msg = jsonObject.getString("msg");
					}

					SystemClock.elapsedRealtime();

					// A reply that is not a JSON object, or that has a missing or empty code, goes
					// to reportError as code -100 rather than to the bad-result branch.
					if (code != null && !code.equals(""))
					{
						if (code.equals("N000000"))
						{
							long begin = SystemClock.elapsedRealtime();
							// A null from parseResult throws at getClass below and is reported
							// through the catch as code -100.
							ApiResult res = parseResult(result);
							long end = SystemClock.elapsedRealtime();

							// Only an exact class match reaches the callback, and it carries the
							// dispatcher's request times and the deserialization time in
							// milliseconds.
							if (res.getClass() == resultClass)
							{
								logRequest(true, logPrefix, currentTimestamp() + "-" + result);

								res.setRequestTimes(req);
								res.setParseTime((int) (end - begin));
								callback.onSuccess((T) res);
							}
						}
						else
						{
							// bad result
							ApiException be = new ApiException(msg, code, urlWithoutBase, requestTag);							
							// Any code other than N000000 becomes an ApiException carrying the
							// server's msg and code, with the raw reply in the detail.
							be.setDetail(requestTag + "\n" + result);
							be.setRequestTimes(req);
							ApiException.countError();
							report(be, result);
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

			// Used for unparseable replies and missing codes: code -100, an empty message, and the
			// JSONException class name as the type, whatever exception actually occurred.
			private void reportError(String urlWithoutBase, String result, List<Integer> req)
			{
				ApiException be = new ApiException("", "-100", urlWithoutBase,
						requestTag, JSONException.class.toString());
				be.setDetail(requestTag + "\n" + result + "\n");
				ApiException.countError();
				be.setRequestTimes(req);
				report(be, result);
			}

			@Override
			public final void onException(Exception e, String urlWithoutBase, String result, List<Integer> req)
			{
				ApiException be;
				
				// A null exception still produces a report, with an empty type and a detail
				// holding only the tag; unlike the other failure paths, this one does not call
				// ApiException.countError.
				if (e != null)
				{
					Tv2Api.getInstance();
					be = new ApiException("", "", urlWithoutBase, requestTag,
							e.getClass().toString());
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

			// Shared exit for every failure: prints the trace, lets logRequest flush TraceLog when
			// logging is on, then hands the exception to the caller's callback.
			private void report(ApiException ae, String result)
			{
				ae.printStackTrace();
				logRequest(false, logPrefix, currentTimestamp()+"-"+result);
				
				callback.onException(ae);
			}

			@Override
			public final String processUrl(String uri)
			{
				// Without an interceptor the URL passes through, and requestTag keeps the built
				// URL.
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
	 * Does nothing unless Tv2Api logging is enabled. A failure always flushes TraceLog. A success
	 * flushes only when the prefix, which holds the request URL, contains devRegister,
	 * pushAlbumAction or playCheck; a null prefix on success flushes nothing.
	 */
	protected static void logRequest(boolean succeeded, String logPrefix, String log)
	{
		if (Tv2Api.getInstance().isLogEnabled())
		{
			if (succeeded && logPrefix != null)
			{
				if (logPrefix.contains("devRegister") || logPrefix.contains("pushAlbumAction") ||
				         logPrefix.contains("playCheck"))
				{
					TraceLog.flush();
				}
			}
			else if (!succeeded)
			{
				TraceLog.flush();
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	protected static String currentTimestamp()
	{
		Date now = new Date();
		// A new formatter per call keeps SimpleDateFormat, which is not thread-safe, from being
		// shared across listeners; the pattern separates milliseconds with a colon.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		return sf.format(now);
	}
}
