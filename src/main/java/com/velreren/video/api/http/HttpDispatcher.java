package com.velreren.video.api.http;

import com.velreren.tvapi.album.AlbumHolder;
import com.velreren.tvapi.debug.DebugLog;
import com.velreren.video.api.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The one HTTP transport of the SDK (HttpURLConnection). Every URL goes through the SDK's host
 * rewrite ({@link AlbumHolder#rewriteHost}) just before it is sent, so all SDK hosts reach the
 * server named by the system property {@code cinema.server}.
 * <p>
 * {@link #call} blocks: the request runs on the caller's thread and the listener has been told
 * the outcome when it returns (callers on the API thread read the result right after it).
 * {@link #callAsync} returns at once: the request and the listener run on the transport's own
 * pool, never on the caller's thread. Headers are "name:value" entries.
 */
public class HttpDispatcher {
	private static final String TAG = "HttpDispatcher";
	private static final int CONNECT_TIMEOUT_MS = 10000;
	private static final int READ_TIMEOUT_MS = 15000;

	/** Last good body per URL, answered when a cache-enabled request cannot reach the server. */
	private final Map<String, String> cache = new ConcurrentHashMap<String, String>();

	/**
	 * Threads are daemons, so queued or running async requests never keep the JVM alive; they are
	 * named sdk-http-1, sdk-http-2, and so on.
	 */
	private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "sdk-http-" + count.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	});

	/** Blocking GET. */
	public void call(String url, List<String> headers, HttpListener listener, boolean useCache, String tag) {
		perform(url, headers, listener, useCache, tag);
	}

	/** GET that returns at once; the listener is called on a transport thread. */
	public void callAsync(final String url, final List<String> headers, final HttpListener listener,
			final boolean useCache, final String tag) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				perform(url, headers, listener, useCache, tag);
			}
		});
	}

	/** Blocking plain GET: the body of a 2xx answer, or the failure. */
	public void request(String url, final HttpCallback callback, String tag) {
		perform(url, null, new SimpleListener(callback), false, tag);
	}

	/** Plain GET that returns at once; the callback runs on a transport thread. */
	public void requestAsync(final String url, final HttpCallback callback, final String tag) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				request(url, callback, tag);
			}
		});
	}

	private void perform(String url, List<String> headers, HttpListener listener, boolean useCache, String tag) {
		List<Integer> times = new ArrayList<Integer>(1);
		// The listener gets a copy, so processConfigs can change the list without touching the
		// caller's; null headers become an empty list.
		List<String> sendHeaders = headers == null ? new ArrayList<String>() : new ArrayList<String>(headers);
		try {
			// The listener may rewrite the URL, and returning null cancels the request below.
			url = listener.processUrl(url);
			sendHeaders = listener.processConfigs(sendHeaders);
		} catch (RuntimeException e) {
			// A listener that throws while preparing the request gets its own exception back, with
			// an empty code, no body and no timings.
			listener.onException(e, "", null, times);
			return;
		}
		if (url == null) {
			listener.onException(new IOException("request cancelled: " + tag), "", null, times);
			return;
		}
		// Only the connection uses the rewritten host; the cache below is keyed by the URL before
		// the rewrite.
		String target = AlbumHolder.rewriteHost(url);
		DebugLog.debug(TAG, "GET " + target + " [" + tag + "]");
		long begin = System.nanoTime();
		HttpURLConnection conn = null;
		int status = -1;
		String answer = null;
		try {
			conn = (HttpURLConnection) new URL(target).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
			conn.setReadTimeout(READ_TIMEOUT_MS);
			conn.setUseCaches(false);
			if (sendHeaders != null) {
				for (String header : sendHeaders) {
					// Entries with no colon, or one at index 0 (no name), are skipped silently.
					int colon = header == null ? -1 : header.indexOf(':');
					if (colon > 0) {
						conn.setRequestProperty(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
					}
				}
			}
			status = conn.getResponseCode();
			// For 4xx and 5xx the body comes from the error stream, which may be null; that gives
			// an empty body, not a failure.
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			answer = in == null ? "" : readAll(in);
		} catch (IOException e) {
			// The timing list always holds exactly one entry when the listener is called after a
			// connection attempt.
			times.add(elapsedMs(begin));
			String cached = useCache ? cache.get(url) : null;
			if (cached != null) {
				DebugLog.debug(TAG, "network failed, answering from cache: " + url);
				// A cached body is reported as a 200 success, so the listener cannot tell it from
				// a live answer.
				listener.onSuccess(cached, "200", times);
			} else {
				// A status of -1 means no response line was read, so the code passed on is "".
				listener.onException(e, status < 0 ? "" : String.valueOf(status), answer, times);
			}
			return;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		times.add(elapsedMs(begin));
		String httpCode = String.valueOf(status);
		// Only 2xx bodies are cached; 3xx and others go to onException together with their body.
		if (status >= 200 && status < 300) {
			if (useCache) {
				cache.put(url, answer);
			}
			listener.onSuccess(answer, httpCode, times);
		} else {
			listener.onException(new IOException("HTTP " + status + " from " + target), httpCode, answer, times);
		}
	}

	private static int elapsedMs(long beginNanos) {
		// Nanoseconds to whole milliseconds, truncated: 1,499,999,999 ns gives 1499.
		return (int) ((System.nanoTime() - beginNanos) / 1000000L);
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int n;
			// The loop ends at end of stream (-1); read never returns 0 here because the buffer is
			// not empty.
			while ((n = in.read(chunk)) > 0) {
				buf.write(chunk, 0, n);
			}
			// The body is always decoded as UTF-8, whatever charset the server declares.
			return new String(buf.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	/** Adapts a plain callback to the listener protocol (no rewriting, no headers). */
	private static final class SimpleListener implements HttpListener {
		private final HttpCallback callback;

		SimpleListener(HttpCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onSuccess(String body, String httpCode, List<Integer> requestTimes) {
			if (callback != null) {
				callback.onSuccess(body);
			}
		}

		@Override
		public void onException(Exception e, String httpCode, String body, List<Integer> requestTimes) {
			if (callback != null) {
				callback.onError(e);
			}
		}

		@Override
		public String processUrl(String url) {
			return url;
		}

		@Override
		public List<String> processConfigs(List<String> headers) {
			return headers == null ? Collections.<String>emptyList() : headers;
		}
	}
}
