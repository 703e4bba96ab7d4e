/*
 * Shows the detail screen for one content item. The intent's ContentInfo supplies the id;
 * DataHelper then loads VideoInfo and, for logged-in users, purchase and collection status, which
 * fill the poster, title and a set of fragments. A GalleryFlow backed by an endless adapter cycles
 * three slots (play or buy, trailer list, collect): selecting a slot swaps the visible fragment
 * through changePage, and clicking acts on it. isPay and isCollect are read by the adapter, the
 * listeners and the callbacks, so each change is followed by notifyDataSetChanged. EventBus events
 * re-run the checks or restore the gallery after the login and pay overlays.
 */
package com.ixrerix.tv.cinema.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrerix.tv.cinema.CinemaUser;
import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.common.PingBackInfo;
import com.ixrerix.tv.cinema.dao.model.CheckCollect;
import com.ixrerix.tv.cinema.dao.model.ContentInfo;
import com.ixrerix.tv.cinema.dao.model.DialogInfo;
import com.ixrerix.tv.cinema.dao.model.ErrorMessage;
import com.ixrerix.tv.cinema.dao.model.PlayAuthInfo;
import com.ixrerix.tv.cinema.dao.model.VideoInfo;
import com.ixrerix.tv.cinema.dao.net.DataHelper;
import com.ixrerix.tv.cinema.dao.rule.DetailJumpType;
import com.ixrerix.tv.cinema.dao.rule.pingback.Action;
import com.ixrerix.tv.cinema.dao.rule.pingback.CollectionType;
import com.ixrerix.tv.cinema.dao.rule.pingback.ContentSource;
import com.ixrerix.tv.cinema.dao.rule.pingback.DetailType;
import com.ixrerix.tv.cinema.event.BackEvent;
import com.ixrerix.tv.cinema.event.CancelExitEvent;
import com.ixrerix.tv.cinema.event.ExitLoginEvent;
import com.ixrerix.tv.cinema.event.LoginStateEvent;
import com.ixrerix.tv.cinema.event.NewCollectionEvent;
import com.ixrerix.tv.cinema.event.PaySuccessEvent;
import com.ixrerix.tv.cinema.fragment.BaseFragment;
import com.ixrerix.tv.cinema.fragment.DetailFragment;
import com.ixrerix.tv.cinema.fragment.MovieTicketFragment;
import com.ixrerix.tv.cinema.fragment.PaymentFragment;
import com.ixrerix.tv.cinema.fragment.PersonFragment;
import com.ixrerix.tv.cinema.fragment.PrevueListFragment;
import com.ixrerix.tv.cinema.utils.ErrorUtil;
import com.ixrerix.tv.cinema.utils.EventBusHelper;
import com.ixrerix.tv.cinema.utils.IntentUtils;
import com.ixrerix.tv.cinema.utils.NoticeUtils;
import com.ixrerix.tv.cinema.utils.PingBackHelper;
import com.ixrerix.tv.cinema.utils.Toasts;
import com.ixrerix.tv.cinema.utils.ViewUtils;
import com.ixrerix.tv.cinema.widget.view.GalleryFlow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DetailActivity extends BaseActivity {

    /**
     * Slot labels; the index of each label is the gallery slot it names, and the array length 3 is
     * the modulus applied to every gallery position in this class.
     */
    private final String[] funs = {"播放", "预告", "收藏"};

    private ImageView mPosterImg;
    private TextView mFilmNameText;
    private TextView mGalleryItemText;
    private GalleryFlow mGallery;

    private View mChoiceLayout;

    private GalleryAdapter mGalleryAdapter;

    private DetailFragment mDetailFragment;
    private PrevueListFragment mPrevueListFragment;
    private PaymentFragment mPaymentFragment;
    private MovieTicketFragment mMovieTicketFragment;

    /**
     * All fragments created by initFragment. changePage hides every entry except the target, and a
     * later initFragment removes them all before building new ones; the list stays null until the
     * first detail response.
     */
    private ArrayList<BaseFragment> mPages;

    private ContentInfo mContentInfo;
    private VideoInfo mVideoInfo;
    private PlayAuthInfo mPlayAuthInfo;
    private String mContentId;

    /**
     * Last selected slot (0 to 2); the collect callbacks check it so they only rewrite the label
     * while the collect slot is on screen.
     */
    private int mCurrentGalleryItem;

    private DetailJumpType mDetailJumpType;

    private PersonFragment mPersonFragment;

    private View mOverView;

    /**
     * Both flags are reset to false at the start of each check, so until the server answers, the
     * icons and labels show the buy and not-collected states.
     */
    private boolean isPay = false;
    private boolean isCollect = false;

    public DetailActivity() {
        mCurrentGalleryItem = 0;
    }

    @Override
    public String getTAG() {
        return "DetailActivity";
    }

    private Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request starts so that login and payment events posted while this
        // screen is open are delivered; onDestroy unregisters.
        EventBusHelper.register(this);
        setContentView(R.layout.activity_detail);
        initLayout();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent first, because initData reads its extras through getIntent();
        // without this the old content would reload.
        setIntent(intent);
        initData();
    }

    /**
     * Runs from initData before the detail response arrives, so the album name comes from the
     * intent's ContentInfo rather than mVideoInfo.
     */
    private void sendPingBack() {
        PingBackInfo pingBackInfo = new PingBackInfo(Action.TO_DETAIL);
        pingBackInfo.setDetailType(DetailType.FILM);
        if (CinemaUser.isLogin) {
            pingBackInfo.setAccount(CinemaUser.account);
        }
        pingBackInfo.setAlbumId(mContentId);
        pingBackInfo.setAlbumName(mContentInfo.getContentName());
        PingBackHelper.sendPingBack(this, pingBackInfo);
    }

    private void initLayout() {
        // find view
        mFilmNameText = (TextView) findViewById(R.id.detail_film_name_text);
        mGalleryItemText = (TextView) findViewById(R.id.detail_gallery_item_text);
        mGallery = (GalleryFlow) findViewById(R.id.detail_gallery);
        mPosterImg = (ImageView) findViewById(R.id.detail_poster_img);

        mChoiceLayout = findViewById(R.id.detail_choice_layout);

        mOverView = findViewById(R.id.main_over_view);

        mGalleryAdapter = new GalleryAdapter();
        mGallery.setAdapter(mGalleryAdapter);

        // init event
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions run into the thousands, so the slot is position % 3; for example,
                // 15002 % 3 = 2 picks the collect slot.
                int pos = position % funs.length;
                mCurrentGalleryItem = pos;
                if (pos == 1) {
                    mGalleryItemText.setText(funs[1]);
                    // Up/down movement on the gallery is disabled when the trailer list has
                    // entries and enabled only when it is empty.
                    mGallery.setEnableUpOrDown(mPrevueListFragment.getCount() > 0 ? false : true);
                    changePage(mPrevueListFragment);
                } else if (pos == 0) {
                    // The play slot shows either the ticket page or the payment page, depending on
                    // whether checkPay has succeeded.
                    mGalleryItemText.setText(isPay ? funs[0] : "购买");
                    changePage(isPay ? mMovieTicketFragment : mPaymentFragment);
                } else {
                    mGalleryItemText.setText(isCollect ? "已收藏" : "添加收藏");
                    changePage(mDetailFragment);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // On slot 0, a logged-in user who has paid goes to the player and one who has not
                // paid gets the pay channels; on slot 2, a logged-in user toggles the collection.
                // Logged-out users on either slot get the sign-in dialog, whose button opens the
                // login page.
                int pos = position % funs.length;
                if (pos == 0) {
                    if (CinemaUser.isLogin) {
                        if (isPay) {
                            // Marks the content as a film before it is handed to the player
                            // activity.
                            mContentInfo.setIsFilm(true);
                            IntentUtils.jumpToPlayActivity(getActivity(), mContentInfo);
                        } else {
                            showPayChannel();
                        }
                    } else {
                        NoticeUtils.showInfoDialog(getActivity(), new DialogInfo(R.drawable.selector_sign, R.string.info_sign), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showLogin();
                            }
                        });
                    }
                } else if (pos == 1) {
                    // 预告 点击没有效果
                } else if (pos == 2) {
                    if (CinemaUser.isLogin) {
                        updateCollect();
                    } else {
                        NoticeUtils.showInfoDialog(getActivity(), new DialogInfo(R.drawable.selector_sign, R.string.info_sign), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showLogin();
                            }
                        });
                    }
                }
            }
        });

        // init data
        initData();
    }

    /**
     * Hides every known page with the exit animation and then shows the target. Because the loop
     * skips the target, showing a page that is already visible does not hide it first.
     */
    private void changePage(BaseFragment pageFragment) {
        if (mPages != null) {
            for (BaseFragment fragment : mPages) {
                if (fragment != pageFragment) {
                    hideFragment(fragment, R.anim.scale_alpha_exit_anim);
                }
            }
        }
        showFragment(pageFragment, R.anim.translatex_alpha_bottom_in);
    }

    private void showPayChannel() {
        // When the payment fragment reports it cannot pay, only a toast appears and the gallery
        // area stays in place.
        if (mPaymentFragment.canPay()) {
            // Removes the gallery area (GONE, not just invisible) while the pay channels are
            // shown; hidePayChannel brings it back, and checkPay relies on this state to know a
            // purchase flow was open.
            ViewUtils.hideViewForAnim(mChoiceLayout, AnimationUtils.loadAnimation(this, R.anim.scale_alpha_exit_anim), View.GONE);
            mPaymentFragment.showPayChannel();
        } else {
            Toasts.showShortLengthText(this, "暂不支持购买，请稍后再试！");
        }
    }

    private void hidePayChannel() {
        ViewUtils.showViewForAnim(mChoiceLayout, AnimationUtils.loadAnimation(this, R.anim.scale_alpha_in_anim));
        mPaymentFragment.hidePayChannel();
    }

    private void hideAllPage() {
        if (mPages != null) {
            for (BaseFragment fragment : mPages) {
                hideFragment(fragment, R.anim.scale_alpha_exit_anim);
            }
        }
    }

    private void initData() {
        // Both extras are read on every call; a missing "contentInfo" extra makes the next
        // getContentId call fail, so callers must always supply it.
        mContentInfo = (ContentInfo) getIntent().getSerializableExtra("contentInfo");

        mDetailJumpType = (DetailJumpType) getIntent().getSerializableExtra("DETAIL_TYPE");

        mContentId = mContentInfo.getContentId();
        // The detail request, checkPay and checkCollect all start here without waiting for each
        // other, so their responses can arrive in any order.
        DataHelper.getDetailInfo(this, mContentId, new DataHelper.OnResponseListener<VideoInfo>() {
            @Override
            public void onResponse(VideoInfo data) {
                logi("getDetail succ " + data);
                mVideoInfo = data;

                ImageLoader.getInstance().displayImage(mVideoInfo.getPlaCardImgUrl(), mPosterImg);
                mFilmNameText.setText(mVideoInfo.getContentName());

                // Fragments are built only after the detail arrives, because DetailFragment and
                // PaymentFragment take the loaded VideoInfo.
                initFragment();

                // The gallery becomes visible and takes focus only once the pages exist that its
                // selection listener switches between.
                mGallery.setVisibility(View.VISIBLE);
                mGallery.requestFocus();
            }

            @Override
            public void onError(Throwable error) {
                loge("getDetail error " + error);
                // "61004" is the fallback code passed to ErrorUtil for errors that carry no code
                // of their own; dismissing the dialog closes the activity.
                String errorCode = ErrorUtil.getErrorCode(error, "61004");
                ErrorMessage msg = new ErrorMessage(getActivity());
                msg.setErrorcode(errorCode);
                msg.setContentId(mContentId);
                NoticeUtils.showErrorDialog(getActivity(), msg, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            }
        });

        checkPay();
        checkCollect();

        sendPingBack();
    }

    private void initFragment() {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

        // On a repeat load (onNewIntent), the previous pages are removed in the same transaction
        // that adds the new ones, so old and new pages never stack up.
        if (mPages != null) {
            for (BaseFragment fragment : mPages) {
                fragmentTransaction.remove(fragment);
            }
        }

        mDetailFragment = new DetailFragment(mVideoInfo);
        fragmentTransaction.add(R.id.detail_view, mDetailFragment);

        mPrevueListFragment = new PrevueListFragment(mContentId);
        fragmentTransaction.add(R.id.detail_view, mPrevueListFragment);

        // mPlayAuthInfo may still be null here if checkPay has not answered yet; checkPay later
        // pushes the data in through setPlayAuthInfo once the fragment exists.
        mMovieTicketFragment = new MovieTicketFragment(mPlayAuthInfo);
        fragmentTransaction.add(R.id.detail_view, mMovieTicketFragment);

        mPaymentFragment = new PaymentFragment(mVideoInfo, mContentId);
        fragmentTransaction.add(R.id.pay_view, mPaymentFragment);

        mPersonFragment = new PersonFragment();
        fragmentTransaction.add(R.id.pay_view, mPersonFragment);

        // Every page starts hidden except the payment or ticket page that matches isPay, which is
        // left visible as the default play-slot page.
        fragmentTransaction.hide(mDetailFragment);
        fragmentTransaction.hide(mPrevueListFragment);
        fragmentTransaction.hide(mPersonFragment);
        fragmentTransaction.hide(isPay ? mPaymentFragment : mMovieTicketFragment);

        // Allowing state loss lets the commit go through even if the response lands after the
        // activity saved its state.
        fragmentTransaction.commitAllowingStateLoss();

        // The order of this list does not matter to changePage; it only needs to hold every page
        // once.
        mPages = new ArrayList();
        mPages.add(mDetailFragment);
        mPages.add(mPrevueListFragment);
        mPages.add(mMovieTicketFragment);
        mPages.add(mPaymentFragment);
        mPages.add(mPersonFragment);

        // 15002 % 3 = 2 opens on the collect slot; 15000 % 3 = 0 opens on the play/buy slot, which
        // PAY and every other jump type use. Setting the selection fires onItemSelected, which
        // shows the matching page.
        if (mDetailJumpType == DetailJumpType.DETAIL) {
            mGallery.setSelection(15002);
        } else if (mDetailJumpType == DetailJumpType.PAY) {
            mGallery.setSelection(15000);
        } else {
            mGallery.setSelection(15000);
        }
    }

    private void checkPay() {
        // A success response is taken to mean the user has paid; any error, or not being logged
        // in, leaves isPay false.
        isPay = false;
        if (CinemaUser.isLogin) {
            DataHelper.checkPay(this, mContentId, new DataHelper.OnResponseListener<PlayAuthInfo>() {

                @Override
                public void onResponse(PlayAuthInfo data) {
                    logi("checkPay succ " + data);

                    mPlayAuthInfo = data;

                    isPay = true;
                    // Redraws the icons so slot 0 switches from the buy icon to the play icon.
                    mGalleryAdapter.notifyDataSetChanged();
                    if (mMovieTicketFragment != null) {
                        mMovieTicketFragment.setPlayAuthInfo(data);
                    }

                    // The choice layout is only hidden while the pay channels are open, so this
                    // branch handles a payment completed from that screen.
                    if (!ViewUtils.isVisible(mChoiceLayout)) {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // Moves to slot 0 of the next cycle: selected 15002 gives pos 2
                                // and goes to 15003; selected 15000 gives pos 0 and goes to 15003.
                                // The layout is then shown again after a one-second delay.
                                int pos = mGallery.getSelectedItemPosition() % funs.length;
                                mGallery.setSelection(mGallery.getSelectedItemPosition()
                                        + 0 + funs.length - pos);
                                ViewUtils.showViewForAnim(mChoiceLayout,
                                        AnimationUtils.loadAnimation(DetailActivity.this,
                                                R.anim.scale_alpha_in_anim));
                            }
                        }, 1000);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    loge("checkPay error " + error);
                    isPay = false;
                    mGalleryAdapter.notifyDataSetChanged();
                }
            });
        } else {
            isPay = false;
            mGalleryAdapter.notifyDataSetChanged();
        }
    }

    private void checkCollect() {
        isCollect = false;
        if (CinemaUser.isLogin) {
            DataHelper.checkCollect(this, mContentId, new DataHelper.OnResponseListener<CheckCollect>() {
                @Override
                public void onResponse(CheckCollect data) {
                    logi("checkCollect succ " + data);
                    // A server value of 1 means collected; any other value counts as not
                    // collected.
                    isCollect = data.getIsCollect() == 1;
                    mGalleryAdapter.notifyDataSetChanged();
                    // The adapter refresh only changes the icon, so the text label is updated here
                    // as well when the collect slot is selected.
                    if (mCurrentGalleryItem == 2) {
                        mGalleryItemText.setText(isCollect ? "已收藏" : "添加收藏");
                    }
                }

                @Override
                public void onError(Throwable error) {
                    loge("checkCollect error " + error);
                    isCollect = false;
                    mGalleryAdapter.notifyDataSetChanged();
                }
            });
        } else {
            isCollect = false;
            mGalleryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Chooses between the add and cancel requests using the last known state; isCollect flips only
     * after the server confirms.
     */
    private void updateCollect() {
        if (isCollect) {
            cancelCollect();
        } else {
            addCollect();
        }
    }

    private void cancelCollect() {
        DataHelper.cancelCollect(this, mContentId, new DataHelper.OnResponseListener() {
            @Override
            public void onResponse(Object data) {
                logi("cancelCollect succ " + data);
                isCollect = false;
                mGalleryAdapter.notifyDataSetChanged();
                if (mCurrentGalleryItem == 2) {
                    mGalleryItemText.setText("添加收藏");
                }
                // Tells other subscribers the collection changed; on error neither the flag nor
                // the label changes and no event is sent.
                EventBusHelper.post(new NewCollectionEvent());

                PingBackInfo pingBackInfo = new PingBackInfo(Action.ALBUM_COLLECTS);
                pingBackInfo.setCollectitonType(CollectionType.CANCEL);
                pingBackInfo.setAlbumId(mContentId);
                if (mVideoInfo != null) {
                    pingBackInfo.setAlbumName(mVideoInfo.getContentName());
                }
                // The album name is added only when the detail has loaded; the id alone is sent
                // otherwise.
                pingBackInfo.setContentSource(ContentSource.QIYI);
                PingBackHelper.sendPingBack(this, pingBackInfo);
            }

            @Override
            public void onError(Throwable error) {
                loge("cancelCollect error " + error);
            }
        });
    }

    /**
     * Mirrors cancelCollect, but sets the collected state and reports ADD.
     */
    private void addCollect() {
        DataHelper.addCollect(this, mContentId, new DataHelper.OnResponseListener() {
            @Override
            public void onResponse(Object data) {
                logi("addCollect succ " + data);
                isCollect = true;
                mGalleryAdapter.notifyDataSetChanged();
                if (mCurrentGalleryItem == 2) {
                    mGalleryItemText.setText("已收藏");
                }
                EventBusHelper.post(new NewCollectionEvent());

                PingBackInfo pingBackInfo = new PingBackInfo(Action.ALBUM_COLLECTS);
                pingBackInfo.setCollectitonType(CollectionType.ADD);
                pingBackInfo.setAlbumId(mContentId);
                if (mVideoInfo != null) {
                    pingBackInfo.setAlbumName(mVideoInfo.getContentName());
                }
                pingBackInfo.setContentSource(ContentSource.QIYI);
                PingBackHelper.sendPingBack(this, pingBackInfo);
            }

            @Override
            public void onError(Throwable error) {
                loge("addCollect error " + error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        // Cancels requests DataHelper issued for this activity, together with unregistering from
        // the bus so no further events reach it.
        DataHelper.cancelAll(this);
    }

    public void onEvent(LoginStateEvent event) {
        super.onEvent(event);
        // The re-checks are posted through mMainHandler rather than run inside the event call;
        // they update views and adapter state.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                checkCollect();
                checkPay();
            }
        });
    }

    public void onEvent(PaySuccessEvent event) {
        super.onEvent(event);
        // A completed payment re-runs checkPay, which switches slot 0 to play and restores the
        // gallery if the pay channels hid it.
        checkPay();
    }

    public void onEvent(BackEvent event) {
        super.onEvent(event);
        hideLogin();
    }

    public void onEvent(CancelExitEvent event) {
        super.onEvent(event);
        // Ignored while paused; only a visible PersonFragment whose onBackUp returns 3 clears the
        // overlay.
        if (!isPause) {
            if (isShow(mPersonFragment)
                    && mPersonFragment.onBackUp() == 3) {
                mOverView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // PersonFragment gets the back press first: status 3 clears the overlay and consumes it,
        // status 1 just consumes it, and any other status falls through.
        if (isShow(mPersonFragment)) {
            int status = mPersonFragment.onBackUp();
            if (status == 3) {
                mOverView.setVisibility(View.GONE);
                return;
            } else if (status == 1) {
                return;
            }
        }

        // When the payment fragment does not consume back itself, an open channel list is closed
        // first; only then does back leave the activity.
        if (mPaymentFragment != null && mPaymentFragment.isShow()) {
            if (!mPaymentFragment.onBackPressed()) {
                if (mPaymentFragment.isShowPayChannel()) {
                    hidePayChannel();
                    return;
                }
                super.onBackPressed();
            }
        } else if (mPersonFragment != null && mPersonFragment.isShow()) {
            // With the login page showing, back restores the gallery instead of finishing.
            hideLogin();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Hides the gallery while the login page is up so its selection cannot swap pages underneath.
     */
    private void showLogin() {
        changePage(mPersonFragment);
        mGallery.setVisibility(View.GONE);
    }

    /**
     * Redoes the slot-to-page choice from onItemSelected for the current position, but leaves the
     * label text as it was.
     */
    private void hideLogin() {
        mGallery.setVisibility(View.VISIBLE);
        int pos = mGallery.getSelectedItemPosition() % funs.length;
        if (pos == 1) {
            mGallery.setEnableUpOrDown(mPrevueListFragment.getCount() > 0 ? false : true);
            changePage(mPrevueListFragment);
        } else if (pos == 0) {
            changePage(isPay ? mMovieTicketFragment : mPaymentFragment);
        } else {
            changePage(mDetailFragment);
        }
    }

    /**
     * This and the following public View handlers forward to PersonFragment; they do nothing
     * before initFragment has created it.
     */
    public void showLogin(View view) {
        if (mPersonFragment != null) {
            mPersonFragment.showLogin(view);
        }
    }

    /**
     * Clears the overlay, ends the login inside the fragment, then posts ExitLoginEvent to other
     * subscribers.
     */
    public void onCancelLogin(View view) {
        mOverView.setVisibility(View.GONE);
        if (mPersonFragment != null) {
            mPersonFragment.exitLogin();
        }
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
            // The overlay is shown before the fragment handles the exit; CancelExitEvent or a back
            // press with status 3 hides it again.
            mOverView.setVisibility(View.VISIBLE);
            mPersonFragment.onPersonExit(view);
        }
    }

    /**
     * Endless three-slot strip: each position maps to a slot by % 3, and the icons depend on isPay
     * and isCollect at the moment getView runs.
     */
    private class GalleryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Integer.MAX_VALUE items let the gallery keep scrolling through the three slots in
            // either direction from the starting positions near 15000.
            return Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is built on every call and convertView is not reused, so each
            // notifyDataSetChanged redraws icons from the current flags.
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new Gallery.LayoutParams((int) getResources().getDimension(R.dimen.detail_play_icon_width),
                    (int) getResources().getDimension(R.dimen.detail_play_icon_width)));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            int pos = position % funs.length;
            if (pos == 0) {
                // Slot 0 shows the play icon once paid and the pay icon otherwise; slot 2 shows
                // the collected or not-collected icon.
                imageView.setImageResource(isPay ? R.drawable.selector_play_icon_detail : R.drawable.selector_player_pay_icon);
            } else if (pos == 1) {
                imageView.setImageResource(R.drawable.selector_prevue_icon);
            } else {
                imageView.setImageResource(isCollect ? R.drawable.selector_collect : R.drawable.selector_nocollect);
            }
            return imageView;
        }
    }
}
