package com.ixrerix.tv.cinema.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.common.PlayData;
import com.ixrerix.tv.cinema.dao.model.FilmList;
import com.ixrerix.tv.cinema.event.CancelExitEvent;
import com.ixrerix.tv.cinema.event.ExitLoginEvent;
import com.ixrerix.tv.cinema.event.RemoteLoginEvent;
import com.ixrerix.tv.cinema.fragment.BaseFragment;
import com.ixrerix.tv.cinema.fragment.CollectionFragment;
import com.ixrerix.tv.cinema.fragment.FilmListFragment;
import com.ixrerix.tv.cinema.fragment.HeadFragment;
import com.ixrerix.tv.cinema.fragment.MenuFragment;
import com.ixrerix.tv.cinema.fragment.MessageFragment;
import com.ixrerix.tv.cinema.fragment.PersonFragment;
import com.ixrerix.tv.cinema.fragment.PlayerFragment;
import com.ixrerix.tv.cinema.fragment.PurChaseRecordsFragment;
import com.ixrerix.tv.cinema.utils.EventBusHelper;
import com.ixrerix.tv.cinema.utils.Toasts;
import com.ixrerix.tv.cinema.widget.view.VolumeController;

/**
 * The home screen. A trailer plays full screen (PlayerFragment) under the hot and prevue film
 * strips, the side menu and the header. The menu switches the content page shown in main_view:
 * messages, collections, the cinema itself (no page: player and strips), purchase records and the
 * person page. On the cinema page the strips and the menu hide themselves after 5 s; a remote key
 * brings them back, OK opens the trailer's buy / collect / detail overlay. BACK closes what is
 * open, and on the cinema page leaves the app.
 */
public class MainActivity extends BaseActivity implements BaseFragment.FragmentListener {

    /** Menu entries in the order of R.array.menu_list_array and MenuListAdapter's icons. */
    public static final int MENU_CINEMA = 2;
    /**
     * MENU_PERSON is the last entry; digits and BACK are routed to the person page only when this
     * entry is current.
     */
    public static final int MENU_PERSON = 4;
    /**
     * Must equal both the number of menu entries and mPages' length, since raw list positions are
     * taken modulo it.
     */
    private static final int MENU_SIZE = 5;

    private PlayerFragment mPlayerFragment;
    private FilmListFragment mFilmListFragment;
    private FilmListFragment mPrevueListFragment;
    private MenuFragment mMenuFragment;
    private HeadFragment mHeadFragment;
    private MessageFragment mMessageFragment;
    private CollectionFragment mCollectionFragment;
    private PurChaseRecordsFragment mPurChaseRecordsFragment;
    private PersonFragment mPersonFragment;

    /**
     * Indexed by MENU_*. The MENU_CINEMA slot is null because that page is the player and the
     * strips, not a fragment in main_view.
     */
    private BaseFragment[] mPages;

    private View mOverView;
    private VolumeController mVolumeController;

    /** the menu entry shown, MENU_* */
    private int mCurrentMenu = MENU_CINEMA;

    /**
     * Makes only the first onPostResume select the cinema; later resumes keep the page the user is
     * on.
     */
    private boolean isFirstResume = true;

    @Override
    public String getTAG() {
        return "MainActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unregistered in onDestroy; BaseActivity does not register on its own.
        EventBusHelper.register(this);
        setContentView(R.layout.activity_main);
        mOverView = findViewById(R.id.main_over_view);
        initFragment();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // While the menu has no view, isFirstResume stays true and the selection is retried on a
        // later resume.
        if (isFirstResume && mMenuFragment.getView() != null) {
            isFirstResume = false;
            // Once the menu is on screen, selecting the cinema entry shows the player and the
            // strips and starts the menu's auto-hide.
            mMenuFragment.getView().post(new Runnable() {
                @Override
                public void run() {
                    mMenuFragment.selectionCinema();
                }
            });
        }
    }

    private void initFragment() {
        // Either list is null when its request failed; setData takes it as it comes.
        FilmList hotList = (FilmList) getIntent().getSerializableExtra("1");
        FilmList prevueList = (FilmList) getIntent().getSerializableExtra("2");

        mPlayerFragment = new PlayerFragment();
        mFilmListFragment = new FilmListFragment(true);
        mFilmListFragment.setData(hotList);
        mPrevueListFragment = new FilmListFragment(false);
        mPrevueListFragment.setData(prevueList);
        mMenuFragment = new MenuFragment();
        mHeadFragment = new HeadFragment();
        mMessageFragment = new MessageFragment();
        mCollectionFragment = new CollectionFragment();
        mPurChaseRecordsFragment = new PurChaseRecordsFragment();
        mPersonFragment = new PersonFragment();
        mPages = new BaseFragment[]{mMessageFragment, mCollectionFragment, null,
                mPurChaseRecordsFragment, mPersonFragment};

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R.id.main_player_view, mPlayerFragment);
        transaction.add(R.id.main_film_list, mFilmListFragment);
        transaction.add(R.id.main_prevue_list, mPrevueListFragment);
        transaction.add(R.id.main_menu_view, mMenuFragment);
        transaction.add(R.id.main_head_layout, mHeadFragment);
        // The content pages are added hidden and switched with show/hide; their reloads run in
        // onHiddenChanged.
        for (BaseFragment page : mPages) {
            if (page != null) {
                transaction.add(R.id.main_view, page);
                transaction.hide(page);
            }
        }
        // Does not throw if the state was already saved, but the adds are then missing from the
        // saved state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        if (mVolumeController != null) {
            // Only if the overlay was ever made; it is created on the first volume key.
            mVolumeController.hide();
        }
    }

    /******************************** menu (called by FixFocusListView) *************************/

    /**
     * Called by reflection from FixFocusListView when its selection changes; positions are raw
     * list positions of the endless menu list.
     */
    public void onFixFocusListViewItemSelected(int viewId, int oldPosition, int newPosition) {
        logi("onFixFocusListViewItemSelected " + oldPosition + " -> " + newPosition);
        // a negative position is no selection (a list in touch mode has none)
        if (viewId == R.id.menu_listview && newPosition >= 0) {
            // The menu list is endless. For example, raw position 12 gives 12 % 5 = 2, the cinema.
            changeMenu(newPosition % MENU_SIZE);
        }
    }

    private void changeMenu(int menu) {
        mCurrentMenu = menu;
        for (BaseFragment page : mPages) {
            // The target page is skipped so it is not hidden and shown again. For the cinema,
            // mPages[menu] is null, so every page hides.
            if (page != null && page != mPages[menu]) {
                hideFragment(page, 0);
            }
        }
        if (menu == MENU_CINEMA) {
            showFragment(mPlayerFragment, 0);
            showCinema();
        } else {
            // Closes the buy / collect / detail overlay before the cinema is left.
            mPlayerFragment.hidePayView();
            // hidden, the player pauses its trailer (PlayerFragment.onHiddenChanged)
            hideFragment(mPlayerFragment, 0);
            // Each strip leaves to the side it enters from: hot to the left, prevue to the right.
            hideFragment(mFilmListFragment, R.anim.translatex_left_out);
            hideFragment(mPrevueListFragment, R.anim.translatex_right_out);
            showFragment(mPages[menu], R.anim.alpha_in);
        }
    }

    /**
     * Brings back the strips, the header and the menu on the cinema page.
     */
    private void showCinema() {
        // Each show is guarded so a fragment already on screen is not animated in again.
        if (!isShow(mPrevueListFragment)) {
            showFragment(mPrevueListFragment, R.anim.translatex_right_in);
        }
        // shown last, so the hot strip ends up with the focus
        if (!isShow(mFilmListFragment)) {
            showFragment(mFilmListFragment, R.anim.translatex_left_in);
        }
        if (!isShow(mHeadFragment)) {
            showFragment(mHeadFragment, R.anim.alpha_in);
        }
        if (!isShow(mMenuFragment)) {
            showFragment(mMenuFragment, R.anim.scalex_alpha_left_in);
        }
    }

    /**
     * True on the cinema page once the menu and both strips have hidden themselves.
     */
    private boolean isFullScreen() {
        // The header is not checked; only the menu and the two strips decide full screen.
        return mCurrentMenu == MENU_CINEMA && !isShow(mMenuFragment)
                && !isShow(mFilmListFragment) && !isShow(mPrevueListFragment);
    }

    /**
     * True while the player's definition list (StreamFragment) is open: OK, BACK and the arrows are its own.
     */
    private boolean isStreamListShown() {
        // findFragmentById gives null when no definition list was added, and isShow counts null as
        // not shown.
        return isShow(mPlayerFragment.getChildFragmentManager().findFragmentById(R.id.player_stream_view));
    }

    /******************************** BaseFragment.FragmentListener *****************************/

    @Override
    public void hideFragment(int flag, int animRes) {
        logi("hideFragment flag " + flag);
        BaseFragment fragment = null;
        // The flags are the callers' own codes. An unknown flag leaves fragment null, and then
        // nothing happens.
        switch (flag) {
            case 4:
                fragment = mFilmListFragment;
                break;
            case 13:
                fragment = mPrevueListFragment;
                break;
            case 7:
                fragment = mMenuFragment;
                break;
            case 5:
                fragment = mHeadFragment;
                break;
            case 10:
                fragment = mPlayerFragment;
                break;
            case 8:
                fragment = mMessageFragment;
                break;
            case 1:
                fragment = mCollectionFragment;
                break;
            case 6:
                fragment = mPurChaseRecordsFragment;
                break;
            case 9:
                fragment = mPersonFragment;
                break;
            default:
                break;
        }
        if (isShow(fragment)) {
            hideFragment(fragment, animRes);
            // 4 and 13 are the two strips. The header shows only on the cinema page with no
            // overlay open.
            if ((flag == 4 || flag == 13) && mCurrentMenu == MENU_CINEMA
                    && !mPlayerFragment.isShowPayView()) {
                // the strips leave the trailer alone on screen: its header tells what plays
                mPlayerFragment.showHeader();
            }
        }
    }

    @Override
    public void startPlay(PlayData data) {
        mPlayerFragment.startPlay(data);
    }

    @Override
    public void toLoginPage() {
        mPlayerFragment.hidePayView();
        if (!isShow(mMenuFragment)) {
            showFragment(mMenuFragment, R.anim.scalex_alpha_left_in);
        }
        mMenuFragment.selectionPerson();
    }

    /**
     * Forwards to the hot strip when isHot, else to the prevue strip.
     */
    @Override
    public void next(boolean isHot) {
        (isHot ? mFilmListFragment : mPrevueListFragment).next();
    }

    /******************************** keys ******************************************************/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys go to the volume overlay first, and BACK does too while the overlay is
        // shown, so BACK closes the bar and not the page.
        if (isVolumeKey(keyCode) || (keyCode == KeyEvent.KEYCODE_BACK && isVolumeShown())) {
            return getVolumeController().handleKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // BACK is acted on when it is released (onKeyUp).
            event.startTracking();
            // With tracking started, the matching up arrives with isTracking() true. A BACK up
            // without this down is ignored in onKeyUp.
            return true;
        }
        // Digits reach the person page first; only the ones it does not handle fall through.
        if (mCurrentMenu == MENU_PERSON && isShow(mPersonFragment)
                && keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            if (mPersonFragment.onKeyDown(keyCode)) {
                return true;
            }
        }
        // The player sees keys first only while the trailer is alone on screen and no overlay is
        // open.
        if (isFullScreen() && !mPlayerFragment.isShowPayView()) {
            if (mPlayerFragment.onKeyDown(keyCode, event)) {
                return true;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_MENU:
                    // handled on key up
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // the arrows that the open definition list leaves (at its ends) do nothing else
                    if (!isStreamListShown()) {
                        showCinemaAgain();
                    }
                    return true;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Volume ups always go to the controller, whether or not it is shown.
        if (isVolumeKey(keyCode)) {
            return getVolumeController().handleKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // while the definition list is open BACK is the player's: it closes the list
            if (event.isTracking() && !event.isCanceled()
                    && !(isStreamListShown() && mPlayerFragment.onKeyUp(keyCode, event))) {
                onBack();
            }
            // BACK is always consumed here, so the framework's default finish never runs; leaving
            // goes through exitApp.
            return true;
        }
        if (isFullScreen() && !mPlayerFragment.isShowPayView()) {
            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                    && !isStreamListShown()) {
                // A hot trailer has a film behind it: offer buy / collect / detail (OK on the
                // definition list is the list's alone).
                mPlayerFragment.showPayView();
                return true;
            }
            // Keys other than OK reach the player before MENU is looked at.
            if (mPlayerFragment.onKeyUp(keyCode, event)) {
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                showCinemaAgain();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU && isShow(mMenuFragment)) {
            // Outside full screen, with the menu shown, MENU goes to the menu's targer.
            mMenuFragment.targer();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Shows the strips and the menu again on the cinema page; re-selecting the cinema entry
     * restarts the menu's auto-hide.
     */
    private void showCinemaAgain() {
        mPlayerFragment.hideHeader();
        showCinema();
        // The strips take focus when they are shown; the menu takes it back after them.
        mFragmentManager.executePendingTransactions();
        mMenuFragment.selectionCinema();
    }

    private void onBack() {
        if (mPlayerFragment.hidePayView()) {
            // the overlay was open: close it and give the strips and the menu back
            showCinemaAgain();
            return;
        }
        if (mCurrentMenu == MENU_PERSON && isShow(mPersonFragment)) {
            // Status 3 hides the over view and stops, and 1 stops. Any other value goes on to the
            // home / exit handling below.
            int status = mPersonFragment.onBackUp();
            if (status == 3) {
                mOverView.setVisibility(View.GONE);
                return;
            } else if (status == 1) {
                return;
            }
        }
        if (mCurrentMenu != MENU_CINEMA) {
            // from a content page BACK goes home to the cinema
            if (!isShow(mMenuFragment)) {
                showFragment(mMenuFragment, R.anim.scalex_alpha_left_in);
            }
            mMenuFragment.selectionCinema();
        } else if (isFullScreen()) {
            showCinemaAgain();
        } else {
            // The cinema page with the strips or the menu still shown: BACK leaves the app.
            exitApp();
        }
    }

    /**
     * Leaves the app: the session is closed on the server, the stored login is kept for the next
     * start.
     */
    private void exitApp() {
        logi("exitApp");
        // setExit(true) marks this logout as an app exit, unlike the plain event that
        // onCancelLogin posts.
        EventBusHelper.post(new ExitLoginEvent().setExit(true));
        finish();
    }

    private static boolean isVolumeKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE;
    }

    private boolean isVolumeShown() {
        return mVolumeController != null && mVolumeController.isShown();
    }

    /**
     * The volume overlay is made on the first volume key, at the bottom of the screen.
     */
    private VolumeController getVolumeController() {
        if (mVolumeController == null) {
            mVolumeController = new VolumeController(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // 40 dp in pixels; for example, density 1.5 gives 60 px.
            lp.bottomMargin = (int) (40 * getResources().getDisplayMetrics().density);
            ((ViewGroup) findViewById(R.id.main_container)).addView(mVolumeController, lp);
        }
        return mVolumeController;
    }

    /******************************** android:onClick of the person layouts *********************/

    public void showLogin(View view) {
        if (mPersonFragment != null) {
            mPersonFragment.showLogin(view);
        }
    }

    public void onCancelLogin(View view) {
        mOverView.setVisibility(View.GONE);
        if (mPersonFragment != null) {
            mPersonFragment.exitLogin();
        }
        // Other screens are told that the login was exited.
        EventBusHelper.post(new ExitLoginEvent());
    }

    public void onDialPadClick(View view) {
        if (mPersonFragment != null) {
            mPersonFragment.onDialPadClick(view);
        }
    }

    public void onKeyPadClick(View view) {
        if (mPersonFragment != null) {
            mPersonFragment.onKeyPadClick(view);
        }
    }

    public void onPersonExit(View view) {
        if (mPersonFragment != null) {
            // hidden again by onCancelLogin or a back-up status of 3
            mOverView.setVisibility(View.VISIBLE);
            mPersonFragment.onPersonExit(view);
        }
    }

    /******************************** events ****************************************************/

    public void onEvent(CancelExitEvent event) {
        super.onEvent(event);
        // Ignored while paused, so only a visible main screen reacts.
        if (!isPause) {
            // onBackUp runs only while the person page is shown, and only its status 3 hides the
            // over view.
            if (isShow(mPersonFragment) && mPersonFragment.onBackUp() == 3) {
                mOverView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The account was signed in elsewhere (server codes A50001/A50002, push M00021): this session
     * is logged out and its stored credentials dropped; the user signs in again.
     */
    public void onEvent(RemoteLoginEvent event) {
        super.onEvent(event);
        // Posted to the main handler, so the toast and the event run on the UI thread whichever
        // thread delivered the event.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // "Your account was signed in on another device, please sign in again."
                Toasts.showShortLengthText(MainActivity.this, "账号已在其他设备登录，请重新登录！");
                EventBusHelper.post(new ExitLoginEvent());
            }
        });
    }
}
