package com.ixrerix.tv.cinema.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.ixrerix.tv.cinema.CinemaUser;
import com.ixrerix.tv.cinema.dao.model.UserInfo;
import com.ixrerix.tv.cinema.dao.model.VerificationCode;
import com.ixrerix.tv.cinema.dao.net.DataHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.StandInServer;

import static com.ixrerix.tv.cinema.BackgroundWait.waitFor;

/** Shared steps of the page tests: sign in on the stand-in, host a page. */
public final class PagesTestSupport {

    /**
     * Any id works here as long as no view of the hosted page uses it.
     */
    private static final int HOST_ID = 0x0f0f0001;

    private PagesTestSupport() {
    }

    /** Signs in with a phone number the way the app does: ask the stand-in for a code, then log in with it. */
    public static void signIn(final String phone) {
        final StandInServer server = StandInServer.start();
        final boolean[] sent = new boolean[1];
        DataHelper.getVerificationCode(PagesTestSupport.class, phone, new DataHelper.OnResponseListener<VerificationCode>() {
            @Override
            public void onResponse(VerificationCode data) {
                sent[0] = true;
            }

            @Override
            public void onError(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        });
        if (!waitFor(() -> sent[0])) {
            throw new AssertionError("no verification code");
        }
        // What CinemaApplication.phoneLogin does on PhoneLoginEvent (called directly: the event bus
        // outlives each test's Application, so a posted event would reach every earlier one too).
        final String code = server.issuedCode(phone);
        // Cleared so the wait below reflects this sign-in, not an earlier one.
        CinemaUser.isLogin = false;
        DataHelper.phoneLogin(PagesTestSupport.class, phone, code, new DataHelper.OnResponseListener<UserInfo>() {
            @Override
            public void onResponse(UserInfo data) {
                // The wait below relies on this call setting CinemaUser.isLogin.
                CinemaUser.reset(RuntimeEnvironment.getApplication(), data, phone, code);
            }

            @Override
            public void onError(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        });
        if (!waitFor(() -> CinemaUser.isLogin)) {
            throw new AssertionError("sign-in failed");
        }
    }

    /** A plain activity showing one page, as MainActivity's main_view does. */
    public static ActivityController<FragmentActivity> host(Fragment page) {
        // setup() takes the activity to resumed before its content is replaced.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FrameLayout container = new FrameLayout(controller.get());
        container.setId(HOST_ID);
        controller.get().setContentView(container);
        // commitNow makes the page's view exist when host returns; callers call getView() at once.
        controller.get().getSupportFragmentManager().beginTransaction().add(HOST_ID, page).commitNow();
        return controller;
    }
}
