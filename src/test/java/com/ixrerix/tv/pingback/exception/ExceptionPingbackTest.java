package com.ixrerix.tv.pingback.exception;

import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.PingbackStandIn;
import stub.server.StandInServer;

import static com.ixrerix.tv.cinema.BackgroundWait.until;

/** ExceptionPingback was started by CinemaApplication.onCreate. */
@RunWith(RobolectricTestRunner.class)
public class ExceptionPingbackTest {

    private static final String MARK = "kept-while-down";

    /**
     * True while any stored report's message contains MARK.
     */
    private static boolean stored() {
        return MessagePersistentHelper.all().stream().anyMatch(e -> e.getMessage().contains(MARK));
    }

    @Test
    public void reportMadeWhileServerIsDownIsKeptAndSentWhenNetworkReturns() throws Exception {
        StandInServer.stop();
        ServiceEpbData report = new ServiceEpbData();
        report.setUrl("http://127.0.0.1:18480/cinema/content/list");
        report.setErrorCode("E000003");
        report.setMessage(MARK);
        report.setStatusCode(-1);
        ExceptionPingback.post(report);
        until("report kept in the database", ExceptionPingbackTest::stored);

        StandInServer.start();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The received JSON must hold the marker, error code E000003 and type 1.
        until("report received", () -> PingbackStandIn.get().errorReports().stream()
                .anyMatch(r -> r.contains(MARK) && r.contains("\"errorCode\":\"E000003\"") && r.contains("\"type\":1")));
        until("report removed from the database", () -> !stored());
    }
}
