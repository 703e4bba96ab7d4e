/*
 * Robolectric tests drive DetailActivity for FILM against StandInServer, which is started once for
 * the whole class. Each test builds the activity from intent(), carrying a ContentInfo and a
 * DetailJumpType. Most go through open(), which waits until the detail gallery is visible. close()
 * tears down any controller a test leaves set. Server answers, log lines, dialogs and fragments
 * arrive asynchronously and are awaited with waitFor. Some tests also query the server directly
 * through DataHelper to confirm what the screen did, and tests that need a user sign in with a
 * number of their own.
 */
package com.ixrerix.tv.cinema.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.ixrerix.tv.cinema.CinemaUser;
import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.dao.model.CheckCollect;
import com.ixrerix.tv.cinema.dao.model.ContentInfo;
import com.ixrerix.tv.cinema.dao.model.ProductsList;
import com.ixrerix.tv.cinema.dao.net.DataHelper;
import com.ixrerix.tv.cinema.dao.rule.DetailJumpType;
import com.ixrerix.tv.cinema.event.PayStateEvent;
import com.ixrerix.tv.cinema.fragment.PersonFragment;
import com.ixrerix.tv.cinema.event.PaySuccessEvent;
import com.ixrerix.tv.cinema.utils.EventBusHelper;
import com.ixrerix.tv.cinema.utils.IntentUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stub.host.Device;
import stub.server.StandInServer;

import static com.ixrerix.tv.cinema.fragment.PagesTestSupport.signIn;
import static com.ixrerix.tv.cinema.BackgroundWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The film detail screen against the stand-in server (film 1001 of its data). */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    private static final String FILM = "1001";

    /**
     * JUnit makes a new instance per test, so this starts null and is set only by tests that build
     * through Robolectric.
     */
    private ActivityController<DetailActivity> controller;

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void close() {
        // Tests that destroy the activity themselves, or run it on a Device, leave this null so it
        // is not torn down twice.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** What MainActivity hands DetailActivity for FILM. */
    private static Intent intent(DetailJumpType type) {
        return new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra(IntentUtils.CONTENT_INFO, new ContentInfo(FILM, "film"))
                .putExtra(IntentUtils.DETAIL_TYPE, type);
    }

    private DetailActivity open(DetailJumpType type) {
        // setup() runs the activity through create, start, resume and visible. The gallery turning
        // visible is then taken as the sign that the film's details have arrived.
        controller = Robolectric.buildActivity(DetailActivity.class, intent(type)).setup();
        DetailActivity activity = controller.get();
        assertTrue(waitFor(() -> activity.findViewById(R.id.detail_gallery).getVisibility() == View.VISIBLE));
        return activity;
    }

    private static String text(DetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int serverIsCollect() {
        // The array lets the callback hand back its result, and -1 marks that no answer has come
        // yet.
        int[] answer = {-1};
        DataHelper.checkCollect(this, FILM, new DataHelper.OnResponseListener<CheckCollect>() {
            public void onResponse(CheckCollect data) {
                answer[0] = data.getIsCollect();
            }

            public void onError(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        });
        assertTrue(waitFor(() -> answer[0] != -1));
        return answer[0];
    }

    @Test
    public void detailShowsTheFilm() {
        DetailActivity activity = open(DetailJumpType.DETAIL);
        assertEquals("Harbour Lights", text(activity, R.id.detail_film_name_text));
        assertTrue(waitFor(() -> text(activity, R.id.detail_film_director_text).contains("Lena Park")));
        assertTrue(activity.findViewById(R.id.detail_film_detail_text).isShown());
    }

    @Test
    public void backWhileTheFilmIsLoadingLeavesTheScreen() {
        // Only create() is run, so back is pressed before the activity resumes or its details
        // load.
        controller = Robolectric.buildActivity(DetailActivity.class, intent(DetailJumpType.DETAIL)).create();
        DetailActivity activity = controller.get();

        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        // destroyed as a finished activity is, which cancels its detail request
        controller.destroy();
        controller = null;
    }

    @Test
    public void collectTogglesOnServer() {
        signIn("13800000201");
        DetailActivity activity = open(DetailJumpType.DETAIL);
        Gallery gallery = (Gallery) activity.findViewById(R.id.detail_gallery);
        // The entry at a position where % 3 == 2 is the collect entry, and the wait holds until
        // that entry is selected and labelled "添加收藏".
        assertTrue(waitFor(() -> gallery.getSelectedItemPosition() % 3 == 2 && "添加收藏".equals(text(activity, R.id.detail_gallery_item_text))));
        // OK toggles the state that the check on opening reports, so the click waits for its answer
        assertTrue(waitFor(() -> ShadowLog.getLogsForTag(activity.getTAG()).stream().anyMatch(l -> l.msg.startsWith("checkCollect succ"))));

        // Each click must flip both the label and the server's state, first to 1 and then back to
        // 0.
        gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
        assertTrue(waitFor(() -> "已收藏".equals(text(activity, R.id.detail_gallery_item_text))));
        assertEquals(1, serverIsCollect());

        gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
        assertTrue(waitFor(() -> "添加收藏".equals(text(activity, R.id.detail_gallery_item_text))));
        assertEquals(0, serverIsCollect());
    }

    @Test
    public void trailerClickPlaysItInPlayActivity() {
        DetailActivity activity = open(DetailJumpType.DETAIL);
        Gallery gallery = (Gallery) activity.findViewById(R.id.detail_gallery);
        // 15001 % 3 is 1, a different entry from the collect entry checked at % 3 == 2, and the
        // trailers gallery is expected to appear once it is selected.
        gallery.setSelection(15001);
        Gallery trailers = (Gallery) activity.findViewById(R.id.detail_prevue_gallery);
        assertTrue(waitFor(() -> trailers.getCount() > 0 && trailers.isShown()));

        trailers.performItemClick(null, 0, 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), started.getComponent().getClassName());
        ContentInfo info = (ContentInfo) started.getSerializableExtra(IntentUtils.CONTENT_INFO);
        // A trailer is played by its own tvId and cpAlbumId, with no contentId set.
        assertTrue("the trailer's own ids", info.getTvId() != null && info.getCpAlbumId() != null
                && info.getContentId() == null);
    }

    @Test
    public void loggedOutBuyAsksToSignInThenShowsPersonPage() {
        // Logged out, so pressing buy must ask the user to sign in rather than start a payment.
        CinemaUser.exit();
        DetailActivity activity = open(DetailJumpType.PAY);
        Gallery gallery = (Gallery) activity.findViewById(R.id.detail_gallery);
        gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        TextView info = (TextView) prompt.findViewById(R.id.dialog_info_txt);
        assertEquals(activity.getString(R.string.info_sign), info.getText().toString());

        ((ViewGroup) prompt.getWindow().findViewById(android.R.id.content)).getChildAt(0).performClick();

        assertTrue(waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // The sign-in step counts as shown only when a visible PersonFragment sits
                // directly in the pay_view container.
                if (f instanceof PersonFragment && f.isVisible() && f.getView().getParent() == activity.findViewById(R.id.pay_view)) {
                    return true;
                }
            }
            return false;
        }));
        assertEquals(View.GONE, gallery.getVisibility());
    }

    /** Counts PaySuccessEvent (public: the event bus calls it by reflection). */
    public static class PaySubscriber {
        /**
         * Package-private so the tests can read it.
         */
        int count;

        public void onEvent(PaySuccessEvent event) {
            count++;
        }
    }

    /** Opens the payment page of FILM, picks WeChat and waits for the order's QR code. */
    private DetailActivity openWechatQrCode() {
        DetailActivity activity = open(DetailJumpType.PAY);
        // The sum reads "¥…" once the price has loaded, and only then is the buy entry clicked.
        assertTrue(waitFor(() -> text(activity, R.id.sum).startsWith("¥")));
        Gallery gallery = (Gallery) activity.findViewById(R.id.detail_gallery);
        assertEquals("购买", text(activity, R.id.detail_gallery_item_text));

        gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
        assertTrue(waitFor(() -> activity.findViewById(R.id.payment_pay_channel).isShown()));
        activity.findViewById(R.id.payment_wechat_channel).performClick();
        assertTrue(waitFor(() -> activity.findViewById(R.id.payment_wechat_qrcode).isShown()));
        return activity;
    }

    /** OK on 购买 on a TV: both channels drawn one below the other, and WeChat Pay has the focus. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void buyKeyOpensBothChannelsWithWechatFocused() {
        // The qualifiers give a 1280x720 landscape screen, and input goes through Device and
        // OnDevice as key presses instead of direct clicks.
        signIn("13800000204");
        Device device = new Device();
        DetailActivity activity = (DetailActivity) device.start(intent(DetailJumpType.PAY));
        assertTrue(OnDevice.runUntil(device, () -> activity.findViewById(R.id.sum) != null && text(activity, R.id.sum).startsWith("¥")));

        OnDevice.press(device, KeyEvent.KEYCODE_DPAD_CENTER);

        View alipay = activity.findViewById(R.id.payment_alipay_channel);
        Rect drawn = new Rect();
        // The visible rect matching the full height means the Alipay channel is drawn whole, not
        // clipped.
        assertTrue(OnDevice.runUntil(device, () -> alipay.getGlobalVisibleRect(drawn) && drawn.height() == alipay.getHeight()));
        assertTrue(activity.findViewById(R.id.payment_wechat_channel).isFocused());
        device.shutDown();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pushedRefundFailureIsShownAsRefundFailed() {
        signIn("13800000203");
        // The product id comes from the server's list for FILM, so the pushed message names the
        // first product of this film.
        DetailActivity activity = openWechatQrCode();
        String[] pId = {null};
        DataHelper.getProductsList(this, FILM, 0, new DataHelper.OnResponseListener<ProductsList>() {
            public void onResponse(ProductsList data) {
                pId[0] = data.getProductsList().get(0).getpId();
            }

            public void onError(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        });
        assertTrue(waitFor(() -> pId[0] != null));

        // Posted straight on the event bus, in the form a pushed refund-failure message takes.
        EventBusHelper.post(new PayStateEvent(PayStateEvent.PayState.REFUND_FAIL,
                "{\"code\":\"A70002\",\"data\":{\"pId\":\"" + pId[0] + "\",\"paySourceId\":2}}"));

        TextView state = (TextView) activity.findViewById(R.id.payment_wechat_qrcode_text);
        assertTrue(waitFor(() -> state.isShown() && "退款失败".equals(state.getText().toString())));
        // the result is shown in bold
        assertTrue(state.getPaint().isFakeBoldText());
    }

    @Test
    public void paymentShowsOrderQrCodeAndStaysUnpaid() {
        signIn("13800000202");
        PaySubscriber paySubscriber = new PaySubscriber();
        // Registered in try/finally so the subscriber is unregistered even when an assertion
        // fails.
        EventBusHelper.register(paySubscriber);
        try {
            DetailActivity activity = openWechatQrCode();
            View qr = activity.findViewById(R.id.payment_wechat_qrcode);

            // the first polls (every 5 s) answer unpaid: the QR code stays, no result is shown
            waitFor(() -> false, 1500, 1000);
            assertTrue(qr.isShown());
            assertFalse(activity.findViewById(R.id.payment_wechat_refresh_layout).isShown());
            assertEquals(0, paySubscriber.count);
            // The entry still reads "购买" and the user stays signed in, so nothing was treated as
            // paid.
            assertEquals("购买", text(activity, R.id.detail_gallery_item_text));
            assertTrue(CinemaUser.isLogin);
        } finally {
            EventBusHelper.unregister(paySubscriber);
        }
    }
}
