/*
 * Tracks whether the device has a network and whether the wider internet answers, as a small
 * integer code. A connectivity broadcast, or a getNetworkType call more than an hour after the
 * last change, runs checkConnection. That reports 0 at once when no network is available, and
 * otherwise starts one background loop that probes URLs over HTTP until one returns 200. The loop
 * retries every 10 seconds. Results are written to networkType on the main thread, either from the
 * receiver or through handler posts. Probe tasks are shared per URL through pendingTasks, so
 * overlapping checks reuse one in-flight request. init must run before any check.
 */
package com.velreren.video.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.velreren.tvapi.tv2.ApiCall;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.ThreadUtils;

import com.velreren.tvapi.album.AlbumHolder;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public final class NetWorkManager implements NetWorkObserver{
	private static final String TAG = "PlayerSdk/NetWorkManager";
	/**
	 * The first URL is probed alone; if it fails, the rest are probed in parallel.
	 */
	private static final String PROBE_URLS[] = {
		"http://www.baidu.com",
		"http://www.qq.com",
		"http://www.iqiyi.com",
		"http://www.163.com",
		"http://www.taobao.com",
		"http://www.sina.com.cn",
	};
	private static final TimeUnit TIMEOUT_UNIT = TimeUnit.MILLISECONDS;
	
	// 默认探测的urls
	private String urls[]    = PROBE_URLS;
	/**
	 * Serves as the connect and read timeout of each probe and as the longest wait on a probe's
	 * future.
	 */
	private long   timeoutMs = 5000;
	
	Context context = null;
	WifiManager wifiManager = null;
	/**
	 * Set under lock when a probe loop starts and cleared when it ends, so only one loop runs at a
	 * time.
	 */
	boolean checking = false;
	private int networkType = 0;
	/**
	 * Changes only when networkType changes and starts at 0, so the first getNetworkType call
	 * always runs a check.
	 */
	private long lastCheckTime = 0;

	private final ExecutorService executor = ThreadUtils.getExecutor();
	private final Object lock = new Object();
	/**
	 * Bound to the main looper so updates to networkType and pendingCallbacks run on the UI
	 * thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private ArrayList<ApiCall> listeners = new ArrayList<ApiCall>();
	private ArrayList<ApiCall> pendingCallbacks = new ArrayList<ApiCall>();
	/**
	 * Maps each URL to its in-flight probe; probeUrl removes the entry when it finishes, so a
	 * later check starts a fresh request.
	 */
	private HashMap<String, FutureTask<Integer>> pendingTasks = new HashMap<String, FutureTask<Integer>>();
	
	private ConnectivityReceiver receiver;
	
	
	private static final NetWorkManager INSTANCE = new NetWorkManager();
	private NetWorkManager(){};
	public static NetWorkManager getInstance(){
		return INSTANCE;
	}
	
	public final void init(Context context){
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "initNetWorkManager: context=" + context);
		}
		
		// Unregistering from the previous context here means every call to init registers a fresh receiver.
		unregister();
		this.context = context;
		// Cleared so the null check below creates and registers a new receiver on the new context,
		// even if unregister failed.
		receiver = null;
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "registerReceiver: mNetWorkConnectReceiver=" + receiver);
		}
		try {
			if (receiver == null) {
				receiver = new ConnectivityReceiver();
				this.context.registerReceiver(receiver, new IntentFilter(
						ConnectivityManager.CONNECTIVITY_ACTION));
			}
		} catch (Exception e) {
			if (LogUtils.mIsDebug) {
				LogUtils.d(TAG, "registerLanReceiver: exception happened", e);
			}
		}
	}
	
	/**
	 * 取得当前网络类型。
	 * 0：未连接网络
	 * 1：wifi，可访问外网
	 * 2：其他网络，可访问外网
	 * 3：wifi，无法访问外网
	 * 4：其他网络，无法访问外网
	 * @return 当前网络类型
	 */
	public final int getNetworkType(){
	    long tmp_check = System.currentTimeMillis()-lastCheckTime;
	    // Example: if the type last changed at 10:00, a call at 11:00:01 exceeds 3600000 ms and
	    // runs a check; the old value is still returned, because results arrive later on the main
	    // thread.
	    if(tmp_check > 3600000){//检测超过1小时
	            checkConnection();
	    }
	    return networkType;
	}
	private final class ConnectivityReceiver extends BroadcastReceiver {
		private NetWorkManager netManager = NetWorkManager.this;
		@Override
		public void onReceive(Context context, Intent intent) {
			// Records the type as if the internet were reachable (1 for Wi-Fi, 2 otherwise, 0 with
			// no connection) until the probe loop dispatches its own result.
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					netManager.checkConnection();
					netManager.updateNetworkType(netManager.networkTypeFor(true));
			}
		}
		
	}
	
	public final void unregister(){
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "unregisterReceiver: mNetWorkConnectReceiver=" + receiver);
		}
		try {
			// Does nothing when no receiver is held; receiver is cleared only after
			// unregisterReceiver succeeds.
			if (receiver != null) {
				context.unregisterReceiver(receiver);
				receiver = null;
			}
		} catch (Exception e) {
			if (LogUtils.mIsDebug) {
				LogUtils.d(TAG, "registerLanReceiver: exception happened", e);
			}
		}
	}
	
	private int networkTypeFor(boolean available){
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
		int networkType = 0;

		// Example: mobile data that is connected but failed its probes (available false) falls to
		// the default case and gives 4.
		if (netInfo != null && netInfo.isConnected()) {
			switch (netInfo.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				wifiManager.getConnectionInfo();

				if (available) {
					networkType = 1;
				} else {
					networkType = 3;
				}
				break;
			default:
				if (available) {
					networkType = 2;
				} else {
					networkType = 4;
				}
				break;
			}
		}
		return networkType;
	}
	
	private void updateNetworkType(int nt){
		
		// A repeated value leaves lastCheckTime alone, so the hourly recheck counts from the last
		// real change.
		if(networkType != nt){
			for(int i = listeners.size() - 1; i >= 0; i--) {
				ApiCall t = (ApiCall) listeners.get(i);
			}

			networkType = nt;
			lastCheckTime = System.currentTimeMillis();;
		}
	}
	
	public final void checkConnection() {
		// Throws until init has set context.
		if(context == null)
			throw new NullPointerException("must invoke initContext(Context context) firstly !");

		//<1.0> 检测网络是否可用
		boolean available = true;
		synchronized(lock){
		    ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
            // With no usable network, 0 is reported and no probing starts.
            if (netInfo == null || !netInfo.isAvailable()) {
                available = false;
                dispatchNetworkType(0);
            } 
        }
		
		if(!available)
		    return;
        synchronized(lock) {
        	//<2.0> -->线程池.获取数据
            if(checking) return;
            checking = true;
            ThreadUtils.execute(new Runnable() {
                public void run() {
                	try {
                		while(true) {//每10秒重试，直到可访问外网
                			boolean available = probeFirstUrl();
                			if (!available) {
                				available = retryOtherUrls();
                			}
                			// The type is dispatched on every round, so Wi-Fi without internet is
                			// reported as 3 before each 10-second pause.
                			dispatchNetworkType(networkTypeFor(available));
                			if (available) {
                				return;
                			}
                			Thread.sleep(10*1000);
                		}
                	} catch (Exception e) {
                		e.printStackTrace();
                	} finally {
                		// Cleared on normal exit and on any exception, including an interrupted
                		// sleep, so a later checkConnection can start a new loop.
                		checking = false;
                	}
                }
            });
        }
    }
	private void dispatchNetworkType(final int state) {
		//<3.0> -->主线程.刷新组件数据
		handler.post(new Runnable()
		{
		    public void run()
		    {
				// Runs after dispatchNetworkType's caller has moved on, because the update is
				// posted rather than applied at once.
				updateNetworkType(state);
				synchronized(lock){
				    for(int i = 0 ,size=pendingCallbacks.size(); i < size; i++) {
				        ApiCall pendingCallback = (ApiCall)pendingCallbacks.get(i);
				    }
				    pendingCallbacks.clear();
				}
		    }
		});
	}
	
	// 返回2表示访问成功，1表示失败
	private int probeUrl(String probeUrl) {
        // Any status other than 200 counts as failure, and exceptions such as timeouts also give
        // 1.
        HttpURLConnection conn = null;
        try {
            URL url = new URL(AlbumHolder.rewriteHost(probeUrl));
            conn = (HttpURLConnection)url.openConnection();//GET
            conn.setConnectTimeout((int) timeoutMs);
            conn.setReadTimeout((int) timeoutMs);
            int responseCode = conn.getResponseCode();
            if(responseCode == 200){
            	LogUtils.e(TAG,"NetWorkManager connect internet success !! "+" "+probeUrl);
            	return 2;
            }else{
            	LogUtils.e(TAG,"NetWorkManager connect internet failed !! "+" "+probeUrl);
            	return 1;
            }
        } catch (Exception e) {
            return 1;
        } finally {
            if (conn != null){
                conn.disconnect();
            }
            // Removing the entry makes the next startProbe for this URL create a new task instead
            // of returning this finished one.
            synchronized (pendingTasks) {
            	pendingTasks.remove(probeUrl);
            }
        }
    }

	final boolean probeFirstUrl() {
        boolean isConnect = false;
        long start = System.currentTimeMillis();
        int ret = 1;
        try {
        	// A timeout, interruption or probe failure leaves ret at 1. A timed-out task keeps
        	// running and stays in pendingTasks, so the next round may reuse it.
        	FutureTask<Integer> task = startProbe(urls[0]);
		    ret = task.get(timeoutMs,TIMEOUT_UNIT);
		} catch (Exception e1) {
		}
        
    	long end = System.currentTimeMillis();
    	LogUtils.e(TAG,"NetWorkManager tryConnectFirst   time  = " + (end-start));
		isConnect = (ret == 2);
        return isConnect;

	}

	final boolean retryOtherUrls() {
        long start = System.currentTimeMillis();
        int ret = 1;
        
	    int N = urls.length;
	    ArrayList<FutureTask<Integer>> list = new ArrayList<FutureTask<Integer>>();
        // Every remaining URL is started before any wait, so these probes run in parallel.
        for (int index = 1; index < N; ++index) {
            FutureTask<Integer> task = startProbe(urls[index]);
             
            list.add(task);
	    }
    	// Example with six URLs: five tasks start. The loop waits up to 5000 ms for urls[1], then
    	// takes urls[2] to urls[5] only if already done, so the wait is about one timeout.
    	int L = list.size();
	    for(int j=0;j<L;j++){
	    	try{
	    		FutureTask<Integer> task = list.get(j);
	    		// 只有第一个任务等待超时，其余任务只取已完成的结果
	    		if(j == 0)
	    			ret = task.get(timeoutMs,TIMEOUT_UNIT);
	    		else
	    			ret = task.get(0,TIMEOUT_UNIT);
	    		
	    		// The first 200 found ends the search; the other tasks keep running and clear
	    		// their own map entries.
	    		if (ret == 2) {
					return true;
				}
		    } catch (Exception e1) {
		    }
	    }
	    LogUtils.e(TAG,"NetWorkManager retryOther   time  = " + (System.currentTimeMillis()-start));
	    return false;
	}
	
	private FutureTask<Integer> startProbe(final String url) {
    	FutureTask<Integer> task;
        // Lookup and insert under one lock, so concurrent callers for the same URL share one task.
        synchronized (pendingTasks) {
        	if (pendingTasks.containsKey(url)) {
        		task = pendingTasks.get(url);
        	} else {
                task = new FutureTask<Integer>(new Callable<Integer>() {
                    public Integer call() throws Exception {
                        return probeUrl(url);
                    }
                });
                // The put comes before submit, so the task's own removal in probeUrl always finds
                // its entry.
                pendingTasks.put(url, task);
                executor.submit(task);
        	}
        }
        return task;
	}
}
