/*
 * Listens for package broadcasts and records an upgrade when the affected package is this app.
 * Added, replaced and changed broadcasts all go through appUpgrade, while removal is only logged.
 * appUpgrade reads the previously stored version name from preferences, overwrites it with a fixed
 * version string, and sends a ping back reporting old to new as a successful manual upgrade. Each
 * matching broadcast repeats this record-and-report step.
 */
package com.ixrerix.tv.cinema.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrerix.tv.cinema.common.PingBackInfo;
import com.ixrerix.tv.cinema.dao.rule.pingback.Action;
import com.ixrerix.tv.cinema.dao.rule.pingback.Result;
import com.ixrerix.tv.cinema.dao.rule.pingback.UpgradeMode;
import com.ixrerix.tv.cinema.utils.LogUtils;
import com.ixrerix.tv.cinema.utils.PingBackHelper;
import com.ixrerix.tv.cinema.utils.SharedPfsUtil;

/**
 * 应用升级监听
 */
public class CinemaBootReceiver extends BroadcastReceiver {

    private final String TAG = "CinemaBootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logi(TAG, "onReceiver " + intent.toString());

        String action = intent.getAction();
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            appUpgrade(context, intent);
        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            LogUtils.logi(TAG, "app remove");
        } else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
            LogUtils.logi(TAG, "app replaced");
            appUpgrade(context, intent);
        } else if (action.equals(Intent.ACTION_PACKAGE_CHANGED)) {
            LogUtils.logi(TAG, "app change");
            appUpgrade(context, intent);
        }
    }
    
    private void appUpgrade(Context context, Intent intent) {
        String msg = intent.getData().toString();

        LogUtils.logi(TAG, "app upgrade " + msg);

        // The broadcast data is a package URI. For example, "package:com.ixrerix.tv.cinema"
        // becomes "com.ixrerix.tv.cinema", which is then compared with this app's own package
        // name.
        if (msg.contains("package:")) {
            msg = msg.replace("package:", "");
        }

        if (context.getPackageName().equals(msg)) {
            SharedPfsUtil sharePfsUtil = new SharedPfsUtil(context, "com.ixrerix.tv.cinema");
            // The empty-string default is used when no version has been stored yet, so the first
            // recorded upgrade reports an empty old version.
            String oldVersion = sharePfsUtil.getValue("versionName", "");
            String newVersion = "1.0.36";

            LogUtils.logi(TAG, "upgrade succ " + oldVersion + " → " + newVersion);

            // Storing the new value means the next upgrade broadcast reports this version as the
            // old one.
            sharePfsUtil.putValue("versionName", newVersion);
            sendPingBack(oldVersion, newVersion);
        }
    }

    private void sendPingBack(String oldVersion, String newVersion) {
        // Ping Back
        PingBackInfo upgradeInfo = new PingBackInfo(Action.APP_UPGRADE);
        // Both the app version and the upgrade version are set to the new version.
        upgradeInfo.setAppVersion(newVersion);
        upgradeInfo.setUpgradeVersion(newVersion);
        upgradeInfo.setOldVersion(oldVersion);
        upgradeInfo.setUpgradeMode(UpgradeMode.MANUAL);
        upgradeInfo.setResult(Result.SUCCESS);

        PingBackHelper.sendPingBack(this, upgradeInfo);
    }
}
