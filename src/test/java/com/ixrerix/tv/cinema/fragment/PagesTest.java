/*
 * Hosts the messages, collection and purchase records pages one at a time in a plain
 * FragmentActivity through PagesTestSupport.host, and waits until their data from StandInServer is
 * on screen. Each test signs in with its own phone number, and the server-side collections and
 * purchases it creates belong to that account. A getStatus() of 1 is waited for together with
 * rows, and the signed-out test expects 2 together with the sign-in panel. close tears the hosted
 * activity down after every test.
 */
package com.ixrerix.tv.cinema.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrerix.tv.cinema.CinemaUser;
import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.dao.model.CheckCollect;
import com.ixrerix.tv.cinema.dao.model.MessageInfo;
import com.ixrerix.tv.cinema.dao.net.DataHelper;
import com.ixrerix.tv.cinema.widget.view.CenterLockedGridView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.server.StandInServer;

import static com.ixrerix.tv.cinema.fragment.PagesTestSupport.host;
import static com.ixrerix.tv.cinema.fragment.PagesTestSupport.signIn;
import static com.ixrerix.tv.cinema.BackgroundWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Messages, collections and purchase records pages against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * Null until a test hosts a page; close then pauses, stops and destroys the activity.
     */
    private ActivityController<FragmentActivity> controller;

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static int rows(ListView list) {
        // The lists carry header views, so their adapter is a HeaderViewListAdapter, and counting
        // its wrapped adapter gives data rows only, without headers.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void messagesListTheServersMessages() {
        signIn("13800000101");
        MessageFragment page = new MessageFragment();
        controller = host(page);
        ListView list = (ListView) page.getView().findViewById(R.id.message_list);
        // Waits for status 1 and at least one row, since the data arrives asynchronously after the
        // page is hosted.
        assertTrue(waitFor(() -> page.getStatus() == 1 && rows(list) > 0));
        // Skips the header views: position getHeaderViewsCount() is the first data row.
        MessageInfo first = (MessageInfo) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertFalse(first.getContent().isEmpty());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void collectionEditModeClickCancelsOnServerAndGrid() {
        signIn("13800000102");
        // Two collections exist on the server before the page opens, so the grid is expected to
        // hold exactly 2.
        collect("1001");
        collect("1002");
        CollectionFragment page = new CollectionFragment();
        controller = host(page);
        CenterLockedGridView grid = (CenterLockedGridView) page.getView().findViewById(R.id.collection_list);
        assertTrue(waitFor(() -> page.getStatus() == 1 && grid.getAdapter().getCount() == 2));
        // The id of the first item is kept so the server can be asked about it after the cancel.
        String cancelled = ((com.ixrerix.tv.cinema.dao.model.CollectionInfo) grid.getAdapter().getItem(0)).getContentId();

        // A long click on item 0 is what the page treats as entering edit mode, and the following
        // click on item 0 cancels that collection; a null view and id 0 are enough for both
        // listeners.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        grid.performItemClick(null, 0, 0);

        // The grid drops the item at once, before the server has answered.
        assertEquals(1, grid.getAdapter().getCount());
        // Starts at -1, so the first poll sends checkCollect. Each later poll sends another
        // request until an answer of 0 (not collected) arrives through the asynchronous callback.
        int[] isCollect = {-1};
        assertTrue(waitFor(() -> {
            if (isCollect[0] != 0) {
                DataHelper.checkCollect(this, cancelled, new DataHelper.OnResponseListener<CheckCollect>() {
                    public void onResponse(CheckCollect data) {
                        isCollect[0] = data.getIsCollect();
                    }

                    public void onError(Throwable throwable) {
                    }
                });
            }
            return isCollect[0] == 0;
        }, 8000, 300));
    }

    @Test
    public void recordsShowPaidFilmWithCountdown() {
        signIn("13800000103");
        // start() hands back the server object, and markPaid records a purchase of film 1001 for
        // the signed-in uid.
        StandInServer.start().markPaid(CinemaUser.uid, "1001");
        PurChaseRecordsFragment page = new PurChaseRecordsFragment();
        controller = host(page);
        ListView list = (ListView) page.getView().findViewById(R.id.history_list);
        assertTrue(waitFor(() -> page.getStatus() == 1 && rows(list) == 1));
        // getView with a null convertView builds a fresh row for the first data item, so its
        // status and title can be read whatever is on screen.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(page.getString(R.string.buy_success),
                ((TextView) row.findViewById(R.id.history_item_status_text)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.history_item_title_text)).getText().length() > 0);
        // the row on screen counts down the hours:minutes left (48 h from now on the stand-in)
        assertTrue(waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView clock = (TextView) list.getChildAt(i).findViewById(R.id.history_item_time_text);
                // A film with 48 h left shows 47:59 a few seconds later; the pattern also accepts
                // 46:mm in case the clock crosses another hour while the test waits.
                if (clock != null && clock.getText().toString().matches("4[67]:\\d\\d")) {
                    return true;
                }
            }
            return false;
        }));
    }

    @Test
    public void loggedOutPageShowsSignInPanel() {
        // Clears the session, so the page loads signed out.
        CinemaUser.exit();
        PurChaseRecordsFragment page = new PurChaseRecordsFragment();
        controller = host(page);
        // mErrorFragment is created asynchronously, so the test waits until both it and its view
        // exist.
        assertTrue(waitFor(() -> page.mErrorFragment != null && page.mErrorFragment.getView() != null));
        assertEquals(2, page.getStatus());
        assertEquals(View.GONE, page.getView().findViewById(R.id.history_list).getVisibility());
        assertEquals(View.VISIBLE, page.mErrorFragment.getView().findViewById(R.id.error_btn_login).getVisibility());
    }

    private void collect(String contentId) {
        boolean[] done = new boolean[1];
        // The raw listener ignores the result; onError throws an AssertionError from inside the
        // callback.
        DataHelper.addCollect(this, contentId, new DataHelper.OnResponseListener() {
            public void onResponse(Object data) {
                done[0] = true;
            }

            public void onError(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        });
        assertTrue(waitFor(() -> done[0]));
    }
}
