/*
 * Sends CinemaBootReceiver two PACKAGE_REPLACED broadcasts, one for another app and one for this
 * app. Only the broadcast for this app's own package must update the stored versionName and send
 * an APP_UPGRADE pingback, which PingbackStandIn records.
 */
package com.ixrerix.tv.cinema.receiver;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.ixrerix.tv.cinema.dao.rule.pingback.Action;
import com.ixrerix.tv.cinema.utils.SharedPfsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.PingbackStandIn;
import stub.server.StandInServer;

import static com.ixrerix.tv.cinema.BackgroundWait.until;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CinemaBootReceiverTest {

    @Test
    public void ownPackageReplacedStoresVersionAndSendsUpgradePingback() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SharedPfsUtil prefs = new SharedPfsUtil(app, "com.ixrerix.tv.cinema");
        // The version stored before the upgrade, which the pingback must report as its old
        // version.
        prefs.putValue("versionName", "1.0.35");

        CinemaBootReceiver receiver = new CinemaBootReceiver();
        // A broadcast for another package must leave the stored version unchanged.
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.other.app")));
        assertEquals("1.0.35", prefs.getValue("versionName", ""));

        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())));
        // Pingback fields are strings, so the action is compared as the decimal text of
        // APP_UPGRADE's int value.
        String upgrade = String.valueOf(Action.APP_UPGRADE.intValue());
        // Waits for a pingback that pairs the old 1.0.35 with the new 1.0.36; after it, 1.0.36
        // must be the stored version.
        until("APP_UPGRADE pingback", () -> PingbackStandIn.get().pingbacks().stream().anyMatch(p ->
                upgrade.equals(p.get("action")) && "1.0.35".equals(p.get("oldVersion"))
                        && "1.0.36".equals(p.get("upgradeVersion"))));
        assertEquals("1.0.36", prefs.getValue("versionName", ""));
    }
}
