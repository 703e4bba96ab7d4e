package com.ixrerix.tv.cinema.widget.view;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.event.NoConnectionErrorEvent;
import com.ixrerix.tv.cinema.utils.EventBusHelper;
import com.ixrerix.tv.cinema.utils.NoticeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import stub.server.PingbackStandIn;
import stub.server.StandInServer;

import static com.ixrerix.tv.cinema.BackgroundWait.until;
import static com.ixrerix.tv.cinema.BackgroundWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WarningDialogTest {

    @Test
    public void noConnectionShowsE000001AndUploadsTheLog() throws Exception {
        StandInServer.start();
        EventBusHelper.post(new NoConnectionErrorEvent());
        // Runs the main looper so the event's handler shows the dialog before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The code text is expected to be the error code with a leading tab.
        assertEquals("\tE000001", ((TextView) dialog.findViewById(R.id.waring_code_text)).getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(R.id.warnnig_qrcode)).getDrawable());

        dialog.findViewById(R.id.log_up_btn).performClick();
        // The uploaded log's name must start with the code plus an underscore and end in .zip.
        until("log received", () -> PingbackStandIn.get().logs().keySet().stream()
                .anyMatch(n -> n.startsWith("E000001_") && n.endsWith(".zip")));
        View done = dialog.findViewById(R.id.log_succ_layout);
        // The done layout can appear after the upload is received, so it is polled for up to 10 s
        // in 200 ms steps.
        assertTrue("upload shown as done", waitFor(() -> done.getVisibility() == View.VISIBLE, 10_000, 200));

        for (Map.Entry<String, byte[]> log : PingbackStandIn.get().logs().entrySet()) {
            // Only logs for this code are checked; logs for other codes may also be held.
            if (log.getKey().startsWith("E000001_")) {
                try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(log.getValue()))) {
                    // Only the first zip entry is read and checked.
                    ZipEntry entry = zip.getNextEntry();
                    assertTrue(entry.getName().endsWith(".log"));
                    String text = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                    assertTrue(text, text.startsWith("errorCode: E000001"));
                }
            }
        }
    }

    @Test
    public void uploadWhileServerIsDownOffersRetry() throws Exception {
        StandInServer.stop();
        NoticeUtils.showErrorDialog(RuntimeEnvironment.getApplication(), "E000003");
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.log_up_btn).performClick();
        TextView info = dialog.findViewById(R.id.log_up_info1);
        // A retry counts as offered once the upload layout is visible again and the info text is
        // red; both must hold within 10 s.
        assertTrue("retry offered", waitFor(() -> dialog.findViewById(R.id.log_up_layout).getVisibility() == View.VISIBLE
                && info.getCurrentTextColor() == Color.RED, 10_000, 200));
        assertEquals(View.GONE, dialog.findViewById(R.id.log_loading_layout).getVisibility());
        StandInServer.start();
    }
}
