/*
 * Wraps the push SDK's MiPushClient in static calls to register and unregister the app and to set,
 * unset and list aliases, using fixed app id and key constants. Registration is gated so that only
 * the app's main process registers, judged by matching the current pid to a running process whose
 * name equals the package name. Each registerPush call also installs a logger that forwards SDK
 * log output to Logcat under TAG, whether or not registration happened.
 */
package com.ixrerix.tv.cinema.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

/**
 * Push推送服务辅助类
 * 
 */
public final class MiPushClientHelper {

	public static final String TAG = "MiPushService";
	public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
	public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

	/**
	 * Throws so the class cannot be instantiated, not even by reflection.
	 */
	private MiPushClientHelper() {
		throw new UnsupportedOperationException();
	}

	/**
	 * 注册推送服务
	 * @param context
	 */
	public static void registerPush(Context context){
		// 仅在主进程中注册push服务
		if(shouldInit(context)) {
			LogUtils.logi(TAG,"registerPush ");
			MiPushClient.registerPush(context, APP_ID, APP_KEY);
		}
		// Installed outside the shouldInit check, so every process that calls registerPush routes
		// SDK logs to Log.d; setTag ignores the tag, keeping every line under TAG.
		LoggerInterface newLogger = new LoggerInterface() {

			@Override
			public void setTag(String tag) {

			}

			@Override
			public void log(String content, Throwable t) {
				Log.d(TAG, content, t);
			}

			@Override
			public void log(String content) {
				Log.d(TAG, content);
			}
			
		};
		Logger.setLogger(context, newLogger);
	}

	/**
	 * 取消注册推送服务
	 * @param context
	 */
	public static void unregisterPush(Context context){
		MiPushClient.unregisterPush(context);
	}

	/**
	 * 设置别名
	 * @param context
	 * @param alias
	 */
	public static void setAlias(Context context, String alias) {
		MiPushClient.setAlias(context, alias, null);
	}

	/**
	 * 取消别名
	 * @param context
	 * @param alias
	 */
	public static void unsetAlias(Context context, String alias) {
		MiPushClient.unsetAlias(context, alias, null);
	}

	/**
	 * 获取所有别名
	 * @param context
	 * @return
	 */
	public static List<String> getAllAlias(Context context) {
		return MiPushClient.getAllAlias(context);
	}

	private static void checkManifest(Context context){
		MiPushClient.checkManifest(context);
	}

	/**
	 * Returns true only when the running-process list has an entry with this process's pid and a
	 * name exactly equal to the package name; a secondary process named like the package plus
	 * ":push" fails the equals test.
	 */
	private static boolean shouldInit(Context context) {
		ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = context.getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}
}
