/*
 * Starts DaemonService through Robolectric's service controller and checks that it goes into the
 * foreground. Its notification's custom content view must use layout_notification_remote_view.
 * Destroying the service must detach that notification.
 */
package com.ixrerix.tv.cinema.service;

import android.app.Notification;

import com.ixrerix.tv.cinema.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DaemonServiceTest {

    @Test
    public void runsInForegroundWithItsNotificationUntilDestroyed() {
        ServiceController<DaemonService> controller = Robolectric.buildService(DaemonService.class).create().startCommand(0, 1);
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals(R.layout.layout_notification_remote_view, notification.contentView.getLayoutId());
        // The foreground notification id is expected to equal the same layout resource id as its
        // content view.
        assertEquals(R.layout.layout_notification_remote_view, shadowOf(controller.get()).getLastForegroundNotificationId());

        controller.destroy();
        // After destroy the last foreground notification must no longer be attached.
        assertFalse(shadowOf(controller.get()).isLastForegroundNotificationAttached());
    }
}
