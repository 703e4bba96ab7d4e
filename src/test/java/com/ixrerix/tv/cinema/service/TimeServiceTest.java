package com.ixrerix.tv.cinema.service;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.ixrerix.tv.cinema.CinemaUser;
import com.ixrerix.tv.cinema.dao.rule.pingback.Action;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stub.server.PingbackStandIn;
import stub.server.StandInServer;

import static com.ixrerix.tv.cinema.BackgroundWait.until;
import static com.ixrerix.tv.cinema.fragment.PagesTestSupport.signIn;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimeServiceTest {

    private Application app;

    @Before
    public void setUp() {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // Each test starts signed out; only the heartbeat test signs in.
        CinemaUser.isLogin = false;
    }

    @After
    public void tearDown() {
        CinemaUser.exit();
    }

    /**
     * Makes the shadowed ActivityManager report one running task whose top activity belongs to
     * pkg; the app's own package puts the app in front, any other package puts it in the back.
     */
    private void topPackage(String pkg) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, pkg + ".SomeActivity");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    /**
     * Keeps only the recorded pingbacks whose "action" field equals the action's integer code
     * written as a string.
     */
    private static List<Map<String, String>> pingbacks(Action action) {
        String code = String.valueOf(action.intValue());
        return PingbackStandIn.get().pingbacks().stream()
                .filter(p -> code.equals(p.get("action"))).collect(Collectors.toList());
    }

    /**
     * Advances the main looper's virtual clock by d, running the tasks that fall due in that span.
     */
    private static void idleFor(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    @Test
    public void inFrontSendsAppStartThenOnlineHeartEveryMinute() throws Exception {
        topPackage(app.getPackageName());
        int starts = pingbacks(Action.APP_START).size();
        int hearts = pingbacks(Action.ONLINE_HEART).size();

        Robolectric.buildService(TimeService.class).create().startCommand(0, 1);
        until("APP_START", () -> pingbacks(Action.APP_START).size() == starts + 1);

        // One minute of looper time is expected to yield exactly one more ONLINE_HEART pingback.
        idleFor(Duration.ofSeconds(60));
        until("ONLINE_HEART", () -> pingbacks(Action.ONLINE_HEART).size() == hearts + 1);
    }

    @Test
    public void goingToBackSendsAppExitWithSecondsUsed() throws Exception {
        topPackage(app.getPackageName());
        int exits = pingbacks(Action.APP_EXIT).size();
        Robolectric.buildService(TimeService.class).create().startCommand(0, 1);
        idleFor(Duration.ofSeconds(10));

        // Idling the looper doesn't move the wall clock, so a real sleep of 1.1 s is what makes
        // the reported duration reach 1.
        Thread.sleep(1100); // the time used is counted in real (wall clock) seconds

        // With another package on top, the next 5 s of looper time should let the service notice
        // the switch and send APP_EXIT.
        topPackage("com.other.launcher");
        idleFor(Duration.ofSeconds(5));

        until("APP_EXIT", () -> pingbacks(Action.APP_EXIT).size() == exits + 1);
        List<Map<String, String>> all = pingbacks(Action.APP_EXIT);
        // The newest APP_EXIT carries duration in whole seconds; after the 1.1 s sleep it must be
        // at least 1.
        assertTrue(Integer.parseInt(all.get(all.size() - 1).get("duration")) >= 1);
    }

    @Test
    public void heartbeatGoesToServerAfterFiveMinutesWhenLoggedIn() throws Exception {
        signIn("13900000012");
        // Another package is on top, so the app counts as in the back while the heartbeat is
        // awaited.
        topPackage("com.other.launcher");
        // Clears earlier log lines so heartLogged sees only lines from this service run.
        ShadowLog.clear();

        Robolectric.buildService(TimeService.class).create().startCommand(0, 1);
        // After four minutes no heartbeat may be logged yet; the fifth minute is expected to
        // trigger it.
        idleFor(Duration.ofMinutes(4));
        assertFalse(heartLogged());
        idleFor(Duration.ofMinutes(1));
        until("sendHeart succ", this::heartLogged);
    }

    /**
     * True once any TimeService log line starts with "sendHeart succ".
     */
    private boolean heartLogged() {
        return ShadowLog.getLogsForTag("TimeService").stream().anyMatch(l -> l.msg.startsWith("sendHeart succ"));
    }
}
