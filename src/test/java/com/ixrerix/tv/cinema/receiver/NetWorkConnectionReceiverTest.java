/*
 * Drives NetWorkConnectionReceiver directly with connectivity broadcasts while Robolectric's
 * ConnectivityManager shadow reports first no active network and then a connected Wi-Fi network.
 * After each broadcast it checks the latest toast text. At the end it checks the states of the
 * NetWorkChangeEvents collected through EventBusHelper.
 */
package com.ixrerix.tv.cinema.receiver;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixrerix.tv.cinema.event.NetWorkChangeEvent;
import com.ixrerix.tv.cinema.utils.EventBusHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetWorkConnectionReceiverTest {

    /**
     * Collects each NetWorkChangeEvent's state in arrival order; the final assertion runs without
     * waiting, so events are expected to be delivered during onReceive.
     */
    public static class States {
        final List<Integer> got = new ArrayList<>();

        public void onEvent(NetWorkChangeEvent e) {
            got.add(e.getState());
        }
    }

    private final States states = new States();

    @After
    public void tearDown() {
        EventBusHelper.unregister(states);
    }

    @Test
    public void connectivityChangeToastsAndPostsTheNewState() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        EventBusHelper.register(states);
        NetWorkConnectionReceiver receiver = new NetWorkConnectionReceiver();

        // A null active network means no connection; the receiver is expected to toast the
        // disconnect text and post state 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("网络已断开", ShadowToast.getTextOfLatestToast());

        // Connected TYPE_WIFI network info; the receiver is then expected to toast the Wi-Fi
        // connected text and post state 5.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("WiFi 已连接成功", ShadowToast.getTextOfLatestToast());

        // Order matters: the disconnect state 0 comes first, then the Wi-Fi state 5.
        assertEquals(List.of(0, 5), states.got);
    }
}
