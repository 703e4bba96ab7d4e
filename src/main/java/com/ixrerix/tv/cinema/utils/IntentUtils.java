/*
 * Builds and launches the app's intents: to the main, detail and play screens, to the detail
 * screen in pay mode, to package-scoped services by action, to the download service, and to the
 * system installer for an upgrade. The string constants name the extras these intents carry, and
 * each method logs its arguments before sending.
 */
package com.ixrerix.tv.cinema.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.activity.DetailActivity;
import com.ixrerix.tv.cinema.activity.MainActivity;
import com.ixrerix.tv.cinema.activity.PlayActivity;
import com.ixrerix.tv.cinema.dao.model.ContentInfo;
import com.ixrerix.tv.cinema.dao.model.MainIntentInfo;
import com.ixrerix.tv.cinema.dao.rule.DetailJumpType;
import com.ixrerix.tv.cinema.event.UpgradeInstallEvent;
import com.ixrerix.tv.cinema.service.DownloadService;

import java.io.File;

public class IntentUtils {

	public static final String DOWNLOAD_URL = "DOWNLOAD_URL";
	public static final String DOWNLOAD_PATH = "DOWNLOAD_PATH";
	public static final String FILM_INFO = "filminfo";
	public static final String DOWNLOAD_MD5 = "DOWNLOAD_MD5";
	public static final String DETAIL_TYPE = "DETAIL_TYPE";
	public static final String CONTENT_INFO = "contentInfo";

	private static final String TAG = "IntentUtils";

	/**
	 * Request code passed to startActivityForResult when upgradeApp opens the installer.
	 */
	public static final int UPGRADE_APP = 1;

	/**
	 * 进入主界面
	 *
	 * @param activity
	 * @param info
	 */
	public static void jumpToMainActivity(Activity activity, MainIntentInfo info) {
		LogUtils.logi(TAG, "jumpToMainActivity " + info);
		Intent intent = new Intent(activity, MainActivity.class);
		if (info != null) {
			// The film and prevue lists go under the keys "1" and "2", not under the named
			// constants; a null info starts MainActivity with no extras.
			intent.putExtra("1", info.getmFilmListData());
			intent.putExtra("2", info.getmPrevueListData());
		}
		activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		activity.startActivity(intent);
	}

	/**
	 * 进入影片详情界面
	 *
	 * @param activity
	 * @param info
	 */
	public static void jumpToDetailActivity(Activity activity, ContentInfo info) {
		LogUtils.logi(TAG, "jumpToDetailActivity info " + info);
		Intent intent = new Intent(activity, DetailActivity.class);
		intent.putExtra(CONTENT_INFO, info);
		// Detail and payment both open DetailActivity with the same CONTENT_INFO extra and differ
		// only in this DETAIL_TYPE value.
		intent.putExtra(DETAIL_TYPE, DetailJumpType.DETAIL);
		activity.startActivity(intent);
	}

	/**
	 * 进入播放界面
	 *
	 * @param activity
	 * @param info
	 */
	public static void jumpToPlayActivity(Activity activity, ContentInfo info) {
		LogUtils.logi(TAG, "jumpToPlayActivity info " + info);
		Intent intent = new Intent(activity, PlayActivity.class);
		// Unlike the detail and payment jumps, no DETAIL_TYPE is set here.
		intent.putExtra(CONTENT_INFO, info);
		activity.startActivity(intent);
	}

	public static void jumpToPaymentActivity(Activity activity, ContentInfo info) {
		LogUtils.logi(TAG, "jumpToPaymentActivity info " + info);
		Intent intent = new Intent(activity, DetailActivity.class);
		intent.putExtra(CONTENT_INFO, info);
		intent.putExtra(DETAIL_TYPE, DetailJumpType.PAY);
		activity.startActivity(intent);
	}

	/**
	 * 开启服务
	 */
	public static void startService(Context context, String action) {
		LogUtils.logi(TAG, "startService action " + action);
		// The action is resolved within this package only: Android 5+ rejects implicit service
		// intents.
		context.startService(new Intent(action).setPackage(context.getPackageName()));
	}

	/**
	 * 停止服务
	 */
	public static void stopService(Context context, String action) {
		LogUtils.logi(TAG, "stopService action " + action);
		// Uses the same package-scoped action intent as startService, so stopping addresses the
		// same service.
		context.stopService(new Intent(action).setPackage(context.getPackageName()));
	}

	/**
	 * 开启下载服务
	 */
	public static void startDownloadService(Context context, String path, String url, String md5) {
		LogUtils.logi(TAG, "startDownloadService path " + path + " url " + url + " md5 " + md5);
		// The intent names DownloadService explicitly, so no package restriction is needed; a null
		// path, url or md5 is passed along as a null extra.
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra(DOWNLOAD_PATH, path);
		intent.putExtra(DOWNLOAD_URL, url);
		intent.putExtra(DOWNLOAD_MD5, md5);
		context.startService(intent);
	}

	public static void upgradeApp(UpgradeInstallEvent event) {
		// A null event is ignored silently and a null activity is only logged, so in neither case
		// is any intent sent.
		if (event != null) {
			LogUtils.logi(TAG, "upgradeApp path " + event.getPath());
			if (event.getActivity() != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Points the viewer at a file URI for event's path with the APK MIME type, split
				// across two literals.
				intent.setDataAndType(Uri.fromFile(new File(event.getPath())), "application/vnd." +
						"android.package-archive");
				// The launching activity receives UPGRADE_APP, which is 1, back with the
				// installer's result.
				event.getActivity().startActivityForResult(intent, UPGRADE_APP);
			} else {
				LogUtils.loge(TAG, "upgradeApp error activity null ");
			}
		}
	}
}
