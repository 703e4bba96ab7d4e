/*
 * Checks DataHelper's error path and its remote-login path against StandInServer. Each request
 * goes through call, which hands DataHelper a listener, records only the first callback in a
 * Result and waits until that callback arrives. The test first asks for a film that does not
 * exist. It then signs in by phone, has the server treat this uid as logged in elsewhere and sends
 * a heartbeat, while a subscriber registered on EventBusHelper counts the events. signOut clears
 * the static session in CinemaUser after each test.
 */
package com.ixrerix.tv.cinema.dao;

import com.ixrerix.tv.cinema.CinemaUser;
import com.ixrerix.tv.cinema.dao.error.RequestThrowable;
import com.ixrerix.tv.cinema.dao.model.HeartInfo;
import com.ixrerix.tv.cinema.dao.model.UserInfo;
import com.ixrerix.tv.cinema.dao.model.VerificationCode;
import com.ixrerix.tv.cinema.dao.model.VideoInfo;
import com.ixrerix.tv.cinema.dao.net.DataHelper;
import com.ixrerix.tv.cinema.event.RemoteLoginEvent;
import com.ixrerix.tv.cinema.utils.EventBusHelper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ixrerix.tv.cinema.BackgroundWait.waitFor;

/**
 * DataHelper's error path against the stand-in cinema server: result codes reach onError as
 * RequestThrowable; remote login posts RemoteLoginEvent.
 */
@RunWith(RobolectricTestRunner.class)
public class DataHelperTest {

    /**
     * Held so the test can read issued verification codes and mark a uid as logged in elsewhere.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @After
    public void signOut() {
        // CinemaUser keeps the session in static fields, so it must be cleared or the next test
        // would start signed in as this uid.
        CinemaUser.token = null;
        CinemaUser.uid = null;
    }

    @Test
    public void unknownCodeReachesOnErrorAndRemoteLoginPostsEvent() {
        // An unknown content id comes back with HTTP status 200 and result code E00000. DataHelper
        // turns this into a RequestThrowable that carries the code, the status and the request
        // URL.
        Result<VideoInfo> missing = call(l -> DataHelper.getDetailInfo(this, "no-such-film", l));
        RequestThrowable tr = (RequestThrowable) missing.error;
        assertEquals("E00000", tr.getCode());
        assertEquals(200, tr.getStatusCode());
        assertTrue(tr.getUrl().contains("/cinema/content/detail?contentId=no-such-film"));

        // sendHeart is sent for a signed-in uid, so a phone login comes first, and loginElsewhere
        // then marks that uid as signed in somewhere else.
        signIn("13911110002");
        server.loginElsewhere(CinemaUser.uid);
        RemoteLoginSubscriber subscriber = new RemoteLoginSubscriber();
        // Registered just before the heartbeat and unregistered in finally, so the subscriber
        // never outlives this test, even when an assertion fails.
        EventBusHelper.register(subscriber);
        try {
            Result<HeartInfo> kicked = call(l -> DataHelper.sendHeart(this, l));
            assertEquals("A50001", ((RequestThrowable) kicked.error).getCode());
            // One kicked call must post exactly one RemoteLoginEvent.
            assertEquals(1, subscriber.events);
        } finally {
            EventBusHelper.unregister(subscriber);
        }
    }

    private void signIn(String phone) {
        Result<VerificationCode> sent = call(l -> DataHelper.getVerificationCode(this, phone, l));
        assertNotNull(sent.data);
        // The code for the login is taken from the server's record of the code it issued, not from
        // the VerificationCode response.
        String code = server.issuedCode(phone);
        Result<UserInfo> user = call(l -> DataHelper.phoneLogin(this, phone, code, l));
        assertNotNull(user.data.getToken());
        // Stored in the static session fields, which signOut clears after the test.
        CinemaUser.token = user.data.getToken();
        CinemaUser.uid = user.data.getUid();
    }

    /**
     * Public, with a public onEvent(RemoteLoginEvent), so EventBusHelper can deliver to it; events
     * counts the deliveries.
     */
    public static class RemoteLoginSubscriber {
        int events;

        public void onEvent(RemoteLoginEvent event) {
            events++;
        }
    }

    /**
     * Filled by call: either data or error, with done set once either of them arrives.
     */
    private static class Result<T> {
        T data;
        Throwable error;
        boolean done;
    }

    /** Runs one DataHelper call and waits (running the main looper) for its first callback. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> Result<T> call(Consumer<DataHelper.OnResponseListener<T>> request) {
        final Result<T> result = new Result<>();
        request.accept(new DataHelper.OnResponseListener<T>() {
            @Override
            public void onResponse(T data) {
                // The done guard keeps only the first callback, so a later onResponse or onError
                // can never overwrite it or set both fields.
                if (!result.done) {
                    result.data = data;
                    result.done = true;
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (!result.done) {
                    result.error = throwable;
                    result.done = true;
                }
            }
        });
        // If no callback arrives within the limit passed to waitFor, the test fails with this
        // message instead of returning an empty Result.
        assertTrue("no answer from DataHelper", waitFor(() -> result.done, 20_000, 0));
        return result;
    }
}
