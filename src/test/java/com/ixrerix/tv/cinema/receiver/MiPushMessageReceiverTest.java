package com.ixrerix.tv.cinema.receiver;

import com.ixrerix.tv.cinema.CinemaUser;
import com.ixrerix.tv.cinema.config.CinemaConfig;
import com.ixrerix.tv.cinema.event.FilmListDataUpdateEvent;
import com.ixrerix.tv.cinema.event.NewMessageEvent;
import com.ixrerix.tv.cinema.utils.Base64Utils;
import com.ixrerix.tv.cinema.utils.EventBusHelper;
import com.ixrerix.tv.cinema.utils.MiPushClientHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.PushStandIn;
import stub.server.StandInServer;

import static com.ixrerix.tv.cinema.BackgroundWait.until;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MiPushMessageReceiverTest {

    /**
     * Listener registered through EventBusHelper; both onEvent overloads append the event they
     * get, so got keeps the arrival order across the two event types.
     */
    public static class Events {
        /**
         * Copy-on-write because events can be added from a thread other than the one that polls
         * got's size inside until.
         */
        final List<Object> got = new CopyOnWriteArrayList<>();

        public void onEvent(NewMessageEvent e) {
            got.add(e);
        }

        public void onEvent(FilmListDataUpdateEvent e) {
            got.add(e);
        }
    }

    private final Events events = new Events();

    @After
    public void tearDown() {
        EventBusHelper.unregister(events);
        MiPushClientHelper.unregisterPush(RuntimeEnvironment.getApplication());
        CinemaUser.exit();
    }

    @Test
    public void messagesPushedToTheDeviceAliasReachTheirEvents() throws Exception {
        StandInServer.start(); // CinemaApplication.onCreate registered for push
        // The alias is the fixed prefix plus the Base64 form of CinemaConfig.macNum; it must match
        // what the app registered exactly, or hasAlias never becomes true and the wait times out.
        String alias = "CINEMA_PUBCINEMA_" + Base64Utils.encode(CinemaConfig.macNum);
        until("alias set on the push server", () -> PushStandIn.get().hasAlias(alias));
        // Registering only after the alias wait means just the events caused by the pushes below
        // are counted.
        EventBusHelper.register(events);

        PushStandIn.get().push(alias, "M00001", "");
        PushStandIn.get().push(alias, "M00017", "");
        // Waits for exactly two events; the first push is expected to give a NewMessageEvent and
        // the second a FilmListDataUpdateEvent, in sending order.
        until("new message and film list events", () -> events.got.size() == 2);
        assertEquals(NewMessageEvent.class, events.got.get(0).getClass());
        assertEquals(FilmListDataUpdateEvent.class, events.got.get(1).getClass());

        // The payload carries token tk9 and user fields; the wait passes only once CinemaUser
        // holds this token, and the login state is then expected to be 2.
        PushStandIn.get().push(alias, "M00004", "{\"code\":\"A20000\",\"data\":{\"token\":\"tk9\",\"uid\":\"U9\","
                + "\"uuid\":\"uu9\",\"openid\":\"o9\",\"pingBackVo\":{\"ac\":\"wx9\",\"nm\":\"Ann\",\"sex\":1,\"area\":\"BJ\"}}}");
        until("QR (WeChat) login", () -> CinemaUser.isLogin && "tk9".equals(CinemaUser.token));
        assertEquals(2, CinemaUser.loginState);
    }
}
