/*
 * Plays a film or a trailer in an embedded player view and drives the overlay UI around it.
 * startPlay resolves a VideoInfo, either built from the PlayData or fetched by content id, and for
 * logged-in film playback first loads a watch record. changeVideo then builds a PlayInfo and
 * play() hands it to the player, with mPlayManager receiving every player callback. Those
 * callbacks and one Handler drive the rest: the start pingback and 60-second heartbeat, the
 * trailer progress bar, the header's alternating info panels, buffering reports, definition
 * switching and error dialogs. Lifecycle and visibility changes pause, resume or fully restart
 * playback through the rePlay and mErrorCode flags, and a looping three-slot gallery offers
 * purchase, collect and detail actions for a trailer's film.
 */
package com.ixrerix.tv.cinema.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixrerix.tv.cinema.CinemaUser;
import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.common.PingBackInfo;
import com.ixrerix.tv.cinema.common.PlayData;
import com.ixrerix.tv.cinema.config.VideoConfig;
import com.ixrerix.tv.cinema.dao.model.CheckCollect;
import com.ixrerix.tv.cinema.dao.model.CodeStream;
import com.ixrerix.tv.cinema.dao.model.CodeStreamList;
import com.ixrerix.tv.cinema.dao.model.ContentInfo;
import com.ixrerix.tv.cinema.dao.model.DialogInfo;
import com.ixrerix.tv.cinema.dao.model.PlayAuthInfo;
import com.ixrerix.tv.cinema.dao.model.RecoderInfo;
import com.ixrerix.tv.cinema.dao.model.VideoInfo;
import com.ixrerix.tv.cinema.dao.net.DataHelper;
import com.ixrerix.tv.cinema.dao.rule.ErrorCode;
import com.ixrerix.tv.cinema.dao.rule.pingback.Action;
import com.ixrerix.tv.cinema.dao.rule.pingback.CollectionType;
import com.ixrerix.tv.cinema.dao.rule.pingback.ContentSource;
import com.ixrerix.tv.cinema.dao.rule.pingback.PlaySource;
import com.ixrerix.tv.cinema.dao.rule.pingback.PlayType;
import com.ixrerix.tv.cinema.dao.rule.pingback.SrcId;
import com.ixrerix.tv.cinema.dao.rule.pingback.VideoType;
import com.ixrerix.tv.cinema.event.CancelCollectionEvent;
import com.ixrerix.tv.cinema.event.FilmNextEvent;
import com.ixrerix.tv.cinema.event.LoginStateEvent;
import com.ixrerix.tv.cinema.event.NewCollectionEvent;
import com.ixrerix.tv.cinema.utils.ErrorUtil;
import com.ixrerix.tv.cinema.utils.EventBusHelper;
import com.ixrerix.tv.cinema.utils.IntentUtils;
import com.ixrerix.tv.cinema.utils.ListUtils;
import com.ixrerix.tv.cinema.utils.NetUtils;
import com.ixrerix.tv.cinema.utils.NoticeUtils;
import com.ixrerix.tv.cinema.utils.PingBackHelper;
import com.ixrerix.tv.cinema.utils.Toasts;
import com.ixrerix.tv.cinema.widget.view.GalleryFlow;
import com.ixrerix.tv.cinema.widget.view.GitvMediaController;
import com.ixrerix.tv.pingback.exception.CinemaPlayEpbData;
import com.ixrerix.tv.pingback.exception.ExceptionPingback;
import com.ixrerix.tv.player.core.PlayerFactory;
import com.ixrerix.tv.player.core.PlayerManager;
import com.ixrerix.tv.player.data.PlayInfo;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.IPlaybackInfo;
import com.velreren.video.player.error.ErrorType;
import com.velreren.video.player.error.ISdkError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlayerFragment extends BaseFragment {

    /**
     * Message codes handled by mHandler. Each case removes or reschedules specific other codes, so
     * the codes are not interchangeable.
     */
    private static final int HIDE_HEADER = 1;
    private static final int SHOW_PRE_INFO = 2;
    private static final int SHOW_PLAY_INFO = 3;
    private static final int SHOW_HEADER = 4;
    private static final int GALLERY_ITEM_SELECTER = 5;
    private static final int PINGBACK_PLAY_START = 6;
    private static final int PINGBACK_PLAY_HEART = 7;
    private static final int UPDATE_PROGRESS = 8;
    private static final int SHOW_SPEED = 9;

    /**
     * Milliseconds between heartbeat pingbacks, i.e. one minute.
     */
    private static final int PLAY_HEART_TIME = 60 * 1000;

    /**
     * HIDE_DURATION sets how long the header stays after SHOW_HEADER, and how long the prevue
     * panel stays before play info returns. CHANGE_DURATION sets how long play info shows before
     * the prevue panel. Example: header shown at t=0 with play info, prevue panel at t=3 s, header
     * hidden at t=5 s.
     */
    private static final long HIDE_DURATION = 5 * 1000;
    private static final long CHANGE_DURATION = 3 * 1000;

    private PlayerFactory mPlayer;
    private GitvMediaController mMediaController;

    private View mHeadView;
    private TextView mFilmNameText;
    private View mPrevueInfoView;
    private View mPlayInfoView;

    private VideoInfo mVideoInfo;
    private RecoderInfo mReCoderInfo;

    /**
     * Only written by getCodeStream, which sorts it by ascending type.
     */
    private ArrayList<CodeStream> mCodeStreamList;

    private View mPayView;
    private GalleryFlow mGallery;
    private TextView GalleryItemText;

    private View mLoadingView;
    private TextView mLoadingNameText;

    /**
     * isLoading is true from showLoading until hideLoading, which runs on onMovieStart or when a
     * trailer has nothing to play. While true, keys are ignored, buffering is not shown and the
     * stream menu will not open.
     */
    private boolean mCanPlayFromStart = false;
    private boolean isLoading = true;
    private boolean isCollect = false;
    private boolean isPay = false;

    /**
     * Set when startPlay ran before the player view existed, or when stop() ran. onResume then
     * calls startPlay again instead of simply resuming.
     */
    private boolean rePlay = false;

    /**
     * True once the start pingback went out for the current play() call. It gates the
     * pause-continue and block-continue pingbacks.
     */
    private boolean isStart = false;

    /**
     * Set when the player prepared while the fragment was hidden or paused. start() then schedules
     * the start pingback that onPrepared skipped.
     */
    private boolean sendStartBingBack = false;

    private PlayData mPlayData;
    private boolean isHot;
    private boolean isFilm;
    private String mContentId;

    private LinearLayout mRadioGroup;

    private TextView mPrevueText;

    /**
     * -1 means no error. Failures store a positive code, which makes onHiddenChanged rerun
     * startPlay instead of resuming.
     */
    private int mErrorCode = -1;

    private View mIcon;

    private GalleryAdapter mGalleryAdapter;

    /**
     * Definition currently selected, set by the player callback or by changeStream. It is reported
     * in pingbacks and marked in the stream menu.
     */
    private Definition curDefinition;

    private StreamFragment mStreamFragment;

    /**
     * Reported by onPreviewInfoReady. While true, onPrepared does not seek to the saved watch
     * position.
     */
    private boolean mIsPreview;
    /**
     * Definitions offered by the player for the current video. They feed the stream menu and the
     * 720P fallback.
     */
    private List<Definition> mDefinitions;

    /**
     * Gallery slot 0 to 2 that has focus. Asynchronous collect responses rewrite the label only
     * when slot 1 is the focused one.
     */
    private int mCurrentGalleryItem = 0;

    /**
     * This Handler is created without a Looper, so it runs on the thread that built the fragment.
     * All view animation and the looping timers below run through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Cancels any pending show and panel alternation before sliding the header up by
                // its own height. Without the removals, a queued SHOW_PLAY_INFO would keep
                // animating panels inside a header that is off screen.
                case HIDE_HEADER:
                    removeMessages(SHOW_HEADER);
                    removeMessages(SHOW_PRE_INFO);
                    removeMessages(SHOW_PLAY_INFO);
                    mHeadView.clearAnimation();
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mHeadView, "translationY",
                            -mHeadView.getHeight());
                    objectAnimator.setDuration(getActivity().getResources().getInteger(R.integer.anim_duration));
                    objectAnimator.start();
                    break;
                // Swaps to the prevue panel and queues the swap back to play info after
                // HIDE_DURATION. Removing SHOW_PLAY_INFO first keeps only one alternation chain
                // alive.
                case SHOW_PRE_INFO:
                    hidePlayInfo();
                    showPrevueInfo();
                    removeMessages(SHOW_PLAY_INFO);
                    sendEmptyMessageDelayed(SHOW_PLAY_INFO, HIDE_DURATION);
                    break;
                // Mirror of the case above. It shows play info and queues the prevue panel after
                // CHANGE_DURATION.
                case SHOW_PLAY_INFO:
                    hidePrevueInfo();
                    showPlayInfo();
                    removeMessages(SHOW_PRE_INFO);
                    sendEmptyMessageDelayed(SHOW_PRE_INFO, CHANGE_DURATION);
                    break;
                // Resets every header timer, slides the header back to translation 0, starts the
                // panel alternation at play info and schedules the hide 5 s later.
                case SHOW_HEADER:
                    removeMessages(HIDE_HEADER);
                    removeMessages(SHOW_PRE_INFO);
                    removeMessages(SHOW_PLAY_INFO);
                    mHeadView.clearAnimation();
                    if (mHeadView.getVisibility() != View.VISIBLE) {
                        mHeadView.setVisibility(View.VISIBLE);
                    }
                    objectAnimator = ObjectAnimator
                            .ofFloat(mHeadView, "translationY", 0);
                    objectAnimator.setDuration(getActivity().getResources().getInteger(R.integer.anim_duration));
                    objectAnimator.start();
                    sendEmptyMessage(SHOW_PLAY_INFO);
                    sendEmptyMessageDelayed(HIDE_HEADER, HIDE_DURATION);
                    break;
                // Runs 2 s after prepare or delayed start. The start pingback is sent only if the
                // player is really playing, but the heartbeat chain starts either way.
                case PINGBACK_PLAY_START:
                    if (mPlayer.isPlaying()) {
                        isStart = true;
                        sendPingBack(PlayType.START);
                    }
                    removeMessages(PINGBACK_PLAY_HEART);
                    sendEmptyMessageDelayed(PINGBACK_PLAY_HEART, PLAY_HEART_TIME);
                    break;
                // Reschedules itself every minute and sends a heartbeat only while playing. stop()
                // and SDK errors remove it.
                case PINGBACK_PLAY_HEART:
                    if (mPlayer.isPlaying()) {
                        sendPingBack(PlayType.HART);
                    }
                    sendEmptyMessageDelayed(PINGBACK_PLAY_HEART, PLAY_HEART_TIME);
                    break;
                // Once-a-second loop. pause(), stop(), startPlay and onDestroy remove it.
                case UPDATE_PROGRESS:
                    updateProgress();
                    sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000);
                    break;
                case SHOW_SPEED:
                    updateSpeed();
                    sendEmptyMessageDelayed(SHOW_SPEED, 1000);
                    break;
            }
        }
    };

    /**
     * Only reads and logs the network speed. Nothing on screen changes.
     */
    private void updateSpeed() {
        int netSpeed = NetUtils.getNetSpeed(getActivity());
        logi("updateSpeed " + netSpeed + " k/s");
    }

    /**
     * Splits the duration into equal blocks, one per radio button, and checks the button for the
     * current block. Example: 90 000 ms with 3 buttons gives 30 000 ms blocks, so position 45 000
     * checks button 1. The index test covers a position at or past the last full block.
     */
    private void updateProgress() {
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (duration > 0 && mRadioGroup != null && mRadioGroup.isShown() && mRadioGroup.getChildCount() > 0) {
            int oneBlockDuration = duration / mRadioGroup.getChildCount();
            int index = position / oneBlockDuration;
            if (index < mRadioGroup.getChildCount()) {
                RadioButton childAt = (RadioButton) mRadioGroup.getChildAt(index);
                childAt.setChecked(true);
            }
        }
    }

    /**
     * Sends a play pingback with a block time but no seek offset (-1).
     */
    private void sendPingBack(PlayType playType, long blockTime) {
        sendPingBack(Action.VIDEO_PLAY, playType, null, -1, blockTime);
    }

    /**
     * Sends a play pingback with neither seek offset nor block time, both -1.
     */
    private void sendPingBack(PlayType playType) {
        sendPingBack(Action.VIDEO_PLAY, playType, null, -1, -1);
    }

    /**
     * Builds one pingback from whatever state exists now. Each field group is skipped when its
     * source is null, so it can be called before any video is loaded.
     */
    private void sendPingBack(Action action, PlayType playType, VideoType videoType, int seekPos, long blockTime) {
        PingBackInfo pingBackInfo = new PingBackInfo(action);
        if (mVideoInfo != null) {
            pingBackInfo.setAlbumId(mVideoInfo.getAlbumId());
            pingBackInfo.setAlbumName(mVideoInfo.getContentName());
            pingBackInfo.setTvId(mVideoInfo.getTvId());
        }
        if (curDefinition != null) {
            // The definition is reported by its display name from VideoConfig, not by the enum.
            pingBackInfo.setvId(VideoConfig.DEFINITION_NAMES.get(curDefinition));
        }
        if (mPlayer != null) {
            // Player times are in milliseconds and are sent as whole seconds. Example: 125 400 ms
            // becomes 125.
            pingBackInfo.setDuration(mPlayer.getDuration() / 1000);
            pingBackInfo.setPlayLength(mPlayer.getCurrentPosition() / 1000);
        }
        if(mPlayData != null) {
            pingBackInfo.setPosition(mPlayData.getPos());
            // A source id is set only for trailers. An empty content id means the trailer has no
            // linked film and gets the prevue list id; otherwise it gets the hot list id.
            if(!mPlayData.isFilm()) {
                if(TextUtils.isEmpty(mPlayData.getContentId())) {
                    pingBackInfo.setSrcId(SrcId.PREVUE_FILM_LIST);
                } else {
                    pingBackInfo.setSrcId(SrcId.HOT_FILM_LIST);
                }
            }
        }
        pingBackInfo.setContentSource(ContentSource.QIYI);
        pingBackInfo.setPlaySource(PlaySource.IQIYI);
        pingBackInfo.setPlayType(playType);
        // Callers that pass null get the type implied by isFilm.
        if (videoType == null) {
            if (isFilm) {
                videoType = VideoType.FILM;
            } else {
                videoType = VideoType.PREVUE;
            }
        }
        pingBackInfo.setVideoType(videoType);
        pingBackInfo.setOfs(seekPos);
        pingBackInfo.setBlockTime(blockTime);
        PingBackHelper.sendPingBack(this, pingBackInfo);
    }

    @Override
    public String getTAG() {
        // The tag follows isFilm, so it can change after each startPlay.
        return isFilm ? "FilmPlayerFragment" : "PrevuePlayerFragment";
    }

    @Override
    public int getFlag() {
        return 10;
    }

    public boolean isHot() {
        return isHot;
    }

    /**
     * Hiding pauses playback and clears any toast. Showing again reruns startPlay if the last
     * attempt ended in an error, since there is nothing to resume; otherwise it resumes.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            Toasts.hideText();
            pause();
        } else {
            if (mErrorCode > 0) {
                startPlay(mPlayData);
            } else {
                start();
            }
        }
    }

    /**
     * Registers for event bus delivery to the onEvent methods. onDestroy unregisters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.player_layout, container, false);
        initLayout();
        return mViewGroup;
    }

    /**
     * Falls back to 720P only when the player listed it. If it is absent, the player's own choice
     * stays.
     */
    private void autoChangeStream() {
        logi("autoChangeStream");
        if (mDefinitions != null && mDefinitions.contains(Definition.DEFINITON_720P)) {
            changeStream(Definition.DEFINITON_720P);
        }
    }

    /**
     * Binds every view and wires the controller, gallery and stream menu. startPlay and play
     * depend on mPlayer, which is set here, so calls made before the view exists are deferred
     * through rePlay or playInfo.
     */
    private void initLayout() {
        mPlayer = (PlayerFactory) mViewGroup.findViewById(R.id.playView);
        mMediaController = (GitvMediaController) mViewGroup.findViewById(R.id.mediaController);
        mFilmNameText = (TextView) mViewGroup.findViewById(R.id.player_header_filmname_text);
        mHeadView = mViewGroup.findViewById(R.id.player_header_layout);
        mPrevueInfoView = mViewGroup.findViewById(R.id.player_header_prevueinfo_layout);
        mPlayInfoView = mViewGroup.findViewById(R.id.player_header_playinfo_layout);
        mPayView = mViewGroup.findViewById(R.id.player_pay_view);
        mGallery = (GalleryFlow) mViewGroup.findViewById(R.id.player_gallery);
        GalleryItemText = (TextView) mViewGroup.findViewById(R.id.player_gallery_item_text);
        mLoadingView = mViewGroup.findViewById(R.id.loading_layout);
        mLoadingNameText = (TextView) mViewGroup.findViewById(R.id.loading_name);
        mRadioGroup = (LinearLayout) mViewGroup.findViewById(R.id.player_progress_group);
        mPrevueText = (TextView) mViewGroup.findViewById(R.id.prevue_text);
        mIcon = mViewGroup.findViewById(R.id.gc_icon_img);

        // setEnableLeftOrRight is a GalleryFlow method and is called before the gallery gets an
        // adapter.
        mGallery.setEnableLeftOrRight(true);

        // The controller's play, pause and seek buttons are forwarded straight to the player. Show
        // and hide need no extra work here.
        mMediaController.setMediaPlayer(mPlayer);
        mMediaController.setMediaControl(new GitvMediaController.MediaControl() {
            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {

            }

            @Override
            public void onMediaPause() {
                if (mPlayer != null) {
                    mPlayer.pause();
                }
            }

            @Override
            public void onMediaStart() {
                if (mPlayer != null) {
                    mPlayer.start();
                }
            }

            @Override
            public void onSeek(int msec) {
                if (mPlayer != null) {
                    mPlayer.seekTo(msec);
                }
            }
        });
        // isFilm stays false until startPlay runs, so a view created before any startPlay starts
        // with the controller hidden.
        if (!isFilm) {
            mMediaController.hideController();
        }

        // Moving through the gallery only updates the label under it. Actions happen on click.
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateFunctionName(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks count only while the pay view is visible, so a stray click on the hidden
                // gallery does nothing.
                if (isShowPayView()) {
                    // The adapter repeats three slots forever, so position % 3 picks the action: 2
                    // opens details, 1 toggles collect, 0 plays the full film if paid, else opens
                    // payment, else asks the user to log in.
                    int pos = position % 3;
                    if (pos == 2) {
                        IntentUtils.jumpToDetailActivity(getActivity(), new ContentInfo(mPlayData.getContentId(),
                                mPlayData.getContentName()));
                    } else if (pos == 1) {
                        updateCollect();
                    } else if (pos == 0) {
                        if (isPay) {
                            hidePayView();
                            IntentUtils.jumpToPlayActivity(getActivity(),
                                    new ContentInfo(mPlayData.getContentId(), mPlayData.getContentName(), true));
                        } else {
                            if (CinemaUser.isLogin) {
                                hidePayView();
                                IntentUtils.jumpToPaymentActivity(getActivity(),
                                        new ContentInfo(mPlayData.getContentId(), mPlayData.getContentName()));
                            } else {
                                NoticeUtils.showInfoDialog(getActivity(), new DialogInfo(
                                        R.drawable.selector_sign, R.string.info_sign), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (listener != null) {
                                            listener.toLoginPage();
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });

        // The definition menu is added once and kept hidden. MENU toggles it through showFragment
        // and hideFragment. commitAllowingStateLoss lets this commit run even after the host saved
        // its state.
        mStreamFragment = new StreamFragment();
        FragmentTransaction fragmentTransaction= mFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.player_stream_view, mStreamFragment);
        fragmentTransaction.hide(mStreamFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Stores the focused slot and sets its label. Slot 0 and slot 1 each choose between two texts,
     * from isPay and isCollect.
     */
    private void updateFunctionName(int position) {
        int pos = position % 3;
        mCurrentGalleryItem = pos;
        if (pos == 0) {
            GalleryItemText.setText(isPay ? "播放正片" : "购买影片");
        } else if (pos == 1) {
            GalleryItemText.setText(isCollect ? "已收藏" : "添加收藏");
        } else if (pos == 2) {
            GalleryItemText.setText("影片详情");
        }
    }

    /**
     * Entry point for a new item. It copies the item flags first, so pingbacks and callbacks use
     * the new item even while loading is still under way.
     */
    public void startPlay(PlayData playData) {
        logi("startPlay " + playData);
        if (playData != null) {
            mPlayData = playData;
            isFilm = playData.isFilm();
            isHot = playData.isHot();
            mContentId = playData.getContentId();
            // No player view yet. The data is kept and rePlay makes onResume try again.
            if(mPlayer == null) {
                loge("not init");
                rePlay = true;
            } else {
                // isPause comes from the base class. While paused, nothing loads. onPause has
                // already set rePlay through stop(), so onResume restarts with this data.
                if (!isPause) {
                    // Stops the old progress loop and clears the error before the new item loads,
                    // so the old item's state cannot leak into it.
                    mHandler.removeMessages(UPDATE_PROGRESS);
                    resetProgressGroup();
                    mErrorCode = -1;
                    showLoading(playData.getContentName());
                    if (playData.isFilm()) {
                        getVideoInfo(playData.getContentId(), playData);
                    } else {
                        // Trailer without its own content id. It is playable only when it carries
                        // both an album id and a tv id. getVideoInfo then builds the info from
                        // playData and never reads the empty content id.
                        if (TextUtils.isEmpty(playData.getPreContentId())) {
                            if (!TextUtils.isEmpty(playData.getCpAlbumId()) && !TextUtils.isEmpty(playData.getTvId())) {
                                mIcon.setVisibility(View.GONE);
                                getVideoInfo(playData.getPreContentId(), playData);
                            } else {
                                // Nothing to play. The loading screen goes away and the icon shows
                                // in place of the progress bar.
                                hideLoading();
                                mIcon.setVisibility(View.VISIBLE);
                                mRadioGroup.setVisibility(View.GONE);
                            }
                        } else {
                            mIcon.setVisibility(View.GONE);
                            getVideoInfo(playData.getPreContentId(), playData);
                            // Hot trailers link to a film, so collect and purchase state is
                            // refreshed for the film's content id, not the trailer's.
                            if (isHot) {
                                checkCollect(mContentId);
                                checkPay();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The block progress bar and prevue text show only for trailers, and all blocks are unchecked.
     * The isShown check also needs the parent visible, so unchecking is skipped while the fragment
     * is off screen.
     */
    private void resetProgressGroup() {
        mRadioGroup.setVisibility(isFilm ? View.GONE : View.VISIBLE);
        mPrevueText.setVisibility(!isFilm ? View.VISIBLE : View.GONE);
        if (mRadioGroup.isShown()) {
            for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
                RadioButton child = (RadioButton) mRadioGroup.getChildAt(i);
                child.setChecked(false);
            }
        }
    }

    /**
     * isPay is cleared first and set true by any successful response. A logged-out user or an item
     * without a content id counts as not paid.
     */
    private void checkPay() {
        isPay = false;
        if(CinemaUser.isLogin && !TextUtils.isEmpty(mPlayData.getContentId())) {
            DataHelper.checkPay(this, mPlayData.getContentId(), new DataHelper.OnResponseListener<PlayAuthInfo>() {
                @Override
                public void onResponse(PlayAuthInfo data) {
                    logi("checkPay succ " + data);
                    isPay = true;
                }

                @Override
                public void onError(Throwable error) {
                    loge("checkPay error " + error);
                    isPay = false;
                }
            });
        } else {
            isPay = false;
        }
    }

    /**
     * isCollect starts false while the request runs, and is also false when logged out or when the
     * id is empty.
     */
    private void checkCollect(final String contentId) {
        isCollect = false;
        if(CinemaUser.isLogin && !TextUtils.isEmpty(contentId)) {
            DataHelper.checkCollect(this, contentId, new DataHelper.OnResponseListener<CheckCollect>() {
                @Override
                public void onResponse(CheckCollect data) {
                    logi("checkCollect succ " + data);
                    // Drops responses for a previous item. mContentId changes on every startPlay
                    // while a request may still be in flight.
                    if (!contentId.equals(mContentId)) {
                        return;
                    }
                    // Only the value 1 counts as collected. The adapter refresh redraws the slot-1
                    // icon.
                    isCollect = data.getIsCollect() == 1;
                    if (mGalleryAdapter != null) {
                        mGalleryAdapter.notifyDataSetChanged();
                    }
                    if(mCurrentGalleryItem == 1) {
                        GalleryItemText.setText(isCollect ? "已收藏" : "添加收藏");
                    }
                }

                @Override
                public void onError(Throwable error) {
                    loge("checkCollect error " + error);
                    if (!contentId.equals(mContentId)) {
                        return;
                    }
                    isCollect = false;
                    if (mGalleryAdapter != null) {
                        mGalleryAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            isCollect = false;
        }
    }

    /**
     * Toggles from the last known isCollect. A click during a pending check sees false and adds.
     */
    private void updateCollect() {
        if(isCollect) {
            cancelCollect();
        } else {
            addCollect();
        }
    }

    /**
     * On success it updates the icon and label, announces the change on the event bus and sends a
     * cancel collect pingback. Logged out, it only resets the label.
     */
    private void cancelCollect() {
        if (CinemaUser.isLogin) {
            DataHelper.cancelCollect(this, mPlayData.getContentId(), new DataHelper.OnResponseListener() {
                @Override
                public void onResponse(Object data) {
                    logi("cancelCollect succ " + data);
                    isCollect = false;
                    if (mGalleryAdapter != null) {
                        mGalleryAdapter.notifyDataSetChanged();
                    }
                    if(mCurrentGalleryItem == 1) {
                        GalleryItemText.setText("添加收藏");
                    }
                    EventBusHelper.post(new NewCollectionEvent());

                    PingBackInfo pingBackInfo = new PingBackInfo(Action.ALBUM_COLLECTS);
                    pingBackInfo.setCollectitonType(CollectionType.CANCEL);
                    pingBackInfo.setAlbumId(mPlayData.getContentId());
                    pingBackInfo.setAlbumName(mPlayData.getContentName());
                    pingBackInfo.setContentSource(ContentSource.QIYI);

                    PingBackHelper.sendPingBack(this, pingBackInfo);
                }

                @Override
                public void onError(Throwable error) {
                    loge("cancelCollect error " + error);
                }
            });
        } else {
            loge("cancelCollect error no login");
            GalleryItemText.setText("添加收藏");
        }
    }

    /**
     * Same flow as cancelCollect with the ADD type. Logged out, it shows the sign-in dialog, whose
     * button hands off to the listener's login page.
     */
    private void addCollect() {
        if (CinemaUser.isLogin) {
            DataHelper.addCollect(this, mPlayData.getContentId(), new DataHelper.OnResponseListener() {
                @Override
                public void onResponse(Object data) {
                    logi("addCollect succ " + data);
                    isCollect = true;
                    if (mGalleryAdapter != null) {
                        mGalleryAdapter.notifyDataSetChanged();
                    }
                    if(mCurrentGalleryItem == 1) {
                        GalleryItemText.setText("已收藏");
                    }
                    EventBusHelper.post(new NewCollectionEvent());

                    PingBackInfo pingBackInfo = new PingBackInfo(Action.ALBUM_COLLECTS);
                    pingBackInfo.setCollectitonType(CollectionType.ADD);
                    pingBackInfo.setAlbumId(mPlayData.getContentId());
                    pingBackInfo.setAlbumName(mPlayData.getContentName());
                    pingBackInfo.setContentSource(ContentSource.QIYI);

                    PingBackHelper.sendPingBack(this, pingBackInfo);
                }

                @Override
                public void onError(Throwable error) {
                    loge("addCollect error " + error);
                }
            });
        } else {
            loge("addCollect error no login");
            NoticeUtils.showInfoDialog(getActivity(), new DialogInfo(
                    R.drawable.selector_sign, R.string.info_sign), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.toLoginPage();
                    }
                }
            });
        }
    }

    /**
     * Three paths. If playData has an album id, the info is built locally with no network call. An
     * empty content id stops here with only a log. Otherwise the info is fetched, and a failure
     * becomes error 61010 unless ErrorUtil derives a code from the throwable.
     */
    private void getVideoInfo(String contentId, PlayData playData) {
        if(playData != null && !TextUtils.isEmpty(playData.getCpAlbumId())) {
            mVideoInfo = new VideoInfo();
            mVideoInfo.setAlbumId(playData.getAlbumId());
            mVideoInfo.setCpAlbumId(playData.getCpAlbumId());
            mVideoInfo.setTvId(playData.getTvId());
            mVideoInfo.setContentName(playData.getContentName());
            getRecoder(mVideoInfo);
        } else if(TextUtils.isEmpty(contentId)) {
            loge("getVideoInfo error contentId null");
        } else {
            DataHelper.getVideoInfo(this, contentId, new DataHelper.OnResponseListener<VideoInfo>() {
                @Override
                public void onResponse(VideoInfo data) {
                    logi("getVideoInfo succ " + data);
                    mVideoInfo = data;
                    // The fetched name replaces the provisional name that showLoading put on the
                    // loading screen.
                    mLoadingNameText.setText(mVideoInfo.getContentName());
                    getRecoder(data);
                }

                @Override
                public void onError(Throwable error) {
                    loge("getVideoInfo onError " + error);
                    mErrorCode = 61010;
                    checkError(ErrorUtil.getErrorCode(error, mErrorCode + ""));
                }
            });
        }
    }

    /**
     * Only logged-in film playback loads a watch record. Any failure still plays the video, just
     * without a resume position, because both callbacks continue to changeVideo.
     */
    private void getRecoder(final VideoInfo videoInfo) {
        if(isFilm && CinemaUser.isLogin) {
            DataHelper.getRecoder(this, videoInfo.getContentId(), videoInfo.getAlbumId(), videoInfo.getTvId(), new DataHelper.OnResponseListener<RecoderInfo>() {
                @Override
                public void onResponse(RecoderInfo data) {
                    logi("getRecoder succ " + data);
                    mReCoderInfo = data;
                    changeVideo(videoInfo);
                }

                @Override
                public void onError(Throwable error) {
                    loge("getRecoder error " + error);
                    changeVideo(videoInfo);
                }
            });
        } else {
            changeVideo(videoInfo);
        }
    }

    /**
     * Saves duration and position for logged-in films. Its response is ignored.
     */
    private void upLoadRecoder(VideoInfo videoInfo) {
        if(videoInfo != null && isFilm && CinemaUser.isLogin) {
            DataHelper.uploadRecoder(this, videoInfo.getContentId(), videoInfo.getAlbumId(), videoInfo.getTvId(),
                    mPlayer.getDuration(), mPlayer.getCurrentPosition(), new DataHelper.OnResponseListener() {
                        @Override
                        public void onResponse(Object data) {

                        }

                        @Override
                        public void onError(Throwable error) {

                        }
                    });
        }
    }

    /**
     * Always asks for 1080P first. onPlaybackBitStreamSelected falls back to 720P when the player
     * picks anything else.
     */
    private void changeVideo(VideoInfo videoInfo) {
        PlayInfo playInfo = new PlayInfo();
        playInfo.setAid(videoInfo.getCpAlbumId());
        playInfo.setTvid(videoInfo.getTvId());
        playInfo.setQiyiDefinition(Definition.DEFINITON_1080P);
        playInfo.setName(videoInfo.getContentName());
        play(playInfo);
    }

    private void getCodeStream(String albumId, String tvId) {
        DataHelper.getCodeStream(this, albumId, tvId, new DataHelper.OnResponseListener<CodeStreamList>() {
            @Override
            public void onResponse(CodeStreamList data) {
                logi("getCodeStream succ " + data);
                mCodeStreamList = data.getCodeStreamList();
                Collections.sort(mCodeStreamList, new Comparator<CodeStream>() {
                    @Override
                    public int compare(CodeStream lhs, CodeStream rhs) {
                        if (lhs.getType() > rhs.getType()) {
                            return 1;
                        }
                        return lhs.getType() < rhs.getType() ? -1 : 0;
                    }
                });
                logi(mCodeStreamList);
                if (!ListUtils.equalsNull(mCodeStreamList)) {
                    CodeStream codeStream = mCodeStreamList.get(0);

                } else {
                    loge("streamList null");
                }
            }

            @Override
            public void onError(Throwable error) {
                loge("getCodeStream error " + error);
            }
        });
    }

    /**
     * Choosing the definition already playing only closes the menu, with a toast for films. A new
     * choice updates curDefinition before the switch, so pingbacks report it at once.
     */
    public void changeStream(Definition changeStream) {
        logi("changeStream definition " + changeStream);
        if (changeStream != null) {
            if (curDefinition == changeStream) {
                if (isFilm) {
                    Toasts.showShortLengthText(getActivity(), "已切换至" + VideoConfig.DEFINITION_NAMES.get(changeStream));
                }
                hideStreamView();
            } else {
                curDefinition = changeStream;
                Toasts.showShortLengthText(getActivity(), "正在切换至" + VideoConfig.DEFINITION_NAMES.get(changeStream));
                mPlayer.switchBitStream(changeStream);
                hideStreamView();
            }
        } else {
            loge("changeStream definition null");
        }
    }

    /**
     * Last PlayInfo given to play(). It is also kept when no player exists yet, and error
     * pingbacks read album, video and name from it.
     */
    private PlayInfo playInfo;

    private void play(PlayInfo info) {
        if (info == null) {
            loge("playInfo null");
        } else {
            logi("uuid " + CinemaUser.uuid + " playInfo " + info);
            if(mPlayer == null) {
                loge("player null");
                playInfo = info;
            } else if (playInfo != null && playInfo.getTvid().equals(info.getTvid()) && mPlayer.isPlaying()) {
                loge(info.getName() + " already play");
                hideLoading();
            } else {
                playInfo = info;
                if (mPlayer.isPlaying()) {
                    // Stops the previous video before a new player is created for the next one.
                    mPlayer.stop();
                }
                mMediaController.setFilmName(info.getName());
                // Seeking and other controller input are enabled only for films.
                mMediaController.setEnable(isFilm);
                mLoadingNameText.setText(info.getName());
                mFilmNameText.setText(info.getName());
                // A player instance is created on every play, with the user uuid, and mPlayManager
                // is attached before play so no early callback is lost.
                mPlayer.createPlayer(2, CinemaUser.uuid);
                mPlayer.setPlayerManager(mPlayManager);
                mPlayer.play(info);
                // Reset so this item's pingbacks wait for its own start pingback.
                isStart = false;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    /**
     * Resumes and restarts the progress loop. If the player prepared while hidden, the pending
     * start pingback is scheduled 2 s later; otherwise, when already started, a pause-continue
     * pingback is sent.
     */
    public void start() {
        if (mPlayer != null) {
            mPlayer.start();
            mHandler.removeMessages(UPDATE_PROGRESS);
            mHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000);
            if(sendStartBingBack) {
                sendStartBingBack = false;
                mHandler.removeMessages(PINGBACK_PLAY_START);
                mHandler.sendEmptyMessageDelayed(PINGBACK_PLAY_START, 2000);
            } else if(isStart) {
                sendPingBack(PlayType.PAUSECONTINUE);
            }
        }
    }

    /**
     * The pause pingback is sent even when nothing was playing yet.
     */
    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
            sendPingBack(PlayType.PAUSE);
            mHandler.removeMessages(UPDATE_PROGRESS);
        }
    }

    /**
     * rePlay is set so the next onResume runs a full startPlay, because onPause follows stop()
     * with release().
     */
    public void stop() {
        if (mPlayer != null) {
            rePlay = true;
            mPlayer.stop();
            sendPingBack(PlayType.STOP);
            mHandler.removeMessages(PINGBACK_PLAY_HEART);
            mHandler.removeMessages(UPDATE_PROGRESS);
        }
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        logi("onResume rePlay " + rePlay);
        // After stop() or an early startPlay, the stored item is played from scratch; otherwise
        // the current player is resumed. The pay view is always closed.
        if(mPlayData != null && rePlay) {
            rePlay = false;
            startPlay(mPlayData);
        } else {
            start();
        }
        hidePayView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The watch record is uploaded first, so duration and position are read before the player
        // is stopped and released.
        upLoadRecoder(mVideoInfo);
        stop();
        release();
        hidePayView();
    }

    @Override
    public void onDestroy() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        // A null token removes every pending message, ending the heartbeat and progress loops so
        // they cannot touch views after destruction. Requests tagged with this fragment are
        // cancelled too.
        mHandler.removeCallbacksAndMessages(null);
        EventBusHelper.unregister(this);
        DataHelper.cancelAll(this);
        super.onDestroy();
    }

    /**
     * Trailers only. The 1 s delay and the removal of any pending show merge repeated calls within
     * a second into one.
     */
    public void showHeader() {
        if (!isFilm) {
            if (mHeadView == null) {
                loge("showHeader error headview null");
            } else {
                mHandler.removeMessages(SHOW_HEADER);
                mHandler.sendEmptyMessageDelayed(SHOW_HEADER, 1000);
            }
        }
    }

    public void hideHeader() {
        if (mHeadView != null) {
            mHandler.sendEmptyMessage(HIDE_HEADER);
        }
    }

    /**
     * Slides the prevue panel up by one header height. hidePrevueInfo, for hot items only, returns
     * it to 0.
     */
    public void showPrevueInfo() {
        if (mPrevueInfoView != null) {
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(mPrevueInfoView,
                    "translationY", -getActivity().getResources().getDimension(R.dimen.head_layout_height));
            objectAnimator2.setDuration(getActivity().getResources().getInteger(R.integer.anim_duration));
            objectAnimator2.start();
        }
    }

    public void hidePrevueInfo() {
        if (isHot && mPrevueInfoView != null) {
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(mPrevueInfoView, "translationY", 0);
            objectAnimator2.setDuration(getActivity().getResources().getInteger(R.integer.anim_duration));
            objectAnimator2.start();
        }
    }

    /**
     * Hot items only. It returns the play info panel to translation 0, while hidePlayInfo slides
     * it up by one header height.
     */
    public void showPlayInfo() {
        if(isHot && mPlayInfoView != null) {
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(mPlayInfoView, "translationY", 0);
            objectAnimator2.setDuration(getActivity().getResources().getInteger(R.integer.anim_duration));
            objectAnimator2.start();
        }
    }

    public void hidePlayInfo() {
        if(mPlayInfoView == null) {
            loge("playinfoview null");
        } else {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mPlayInfoView, "translationY",
                    -getActivity().getResources().getDimension(R.dimen.head_layout_height));
            objectAnimator.setDuration(getActivity().getResources().getInteger(R.integer.anim_duration));
            objectAnimator.start();
        }
    }

    /**
     * Needs an item with a film content id and the views bound, and does nothing if the view is
     * already showing. It hides the header and asks the listener to hide fragment 7 with a
     * slide-out animation before the gallery takes focus.
     */
    public void showPayView() {
        if (mPlayData == null) {
            loge("showPayView error playData null");
        } else if(TextUtils.isEmpty(mPlayData.getContentId())){
            loge("showPayView error no Film");
        } else if (mPayView == null || mGallery == null) {
            loge("showPayView payView null");
        } else {
            if(isShow(mPayView)) {
                loge("showPayView payView already show");
            } else {
                hideHeader();
                if(listener != null) {
                    listener.hideFragment(7, R.anim.scalex_alpha_left_out);
                }
                // First use: position 15000 is a multiple of 3, so focus starts on slot 0, far
                // enough from both ends of the endless list to scroll either way.
                if (mGalleryAdapter == null) {
                    mGalleryAdapter = new GalleryAdapter();
                    mGallery.setAdapter(mGalleryAdapter);
                    mGallery.setSelection(15000);
                } else {
                    // Later uses move forward to slot 0 of the next cycle. Example: position 15004
                    // has pos 1, so 15004 + 3 - 1 = 15006, and 15006 % 3 == 0.
                    int pos = mGallery.getSelectedItemPosition() % 3;
                    mGallery.setSelection(mGallery.getSelectedItemPosition() + 3 + 0 - pos);
                }
                mPayView.setVisibility(View.VISIBLE);
                mGalleryAdapter.notifyDataSetChanged();
                mPayView.requestFocus();
                updateFunctionName(mGallery.getSelectedItemPosition());
            }
        }
    }

    /**
     * Returns true only if the view was visible and this call hid it. INVISIBLE keeps its layout
     * space. Focus is cleared in both cases.
     */
    public boolean hidePayView() {
        boolean handler = false;
        if (mPayView == null || mGallery == null) {
            loge("hidePayView error payView null");
        } else {
            if (mPayView.isShown()) {
                mPayView.setVisibility(View.INVISIBLE);
                mGallery.clearFocus();
                handler = true;
            } else {
                mGallery.clearFocus();
            }
        }
        return handler;
    }

    public boolean isShowPayView() {
        return mPayView != null && mPayView.getVisibility() == View.VISIBLE;
    }

    /**
     * Marks loading even when the views are missing, so keys stay blocked until hideLoading.
     */
    public void showLoading(String name) {
        isLoading = true;
        if (mLoadingNameText != null) {
            mLoadingNameText.setText(name);
            mLoadingView.setVisibility(View.VISIBLE);
        } else {
            loge("showLoading error loadView null");
        }
    }

    public void hideLoading() {
        isLoading = false;
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Time when the current buffering started. hideBuffer measures the stall from it.
     */
    private long blockTime = 0;

    /**
     * Buffering during the initial load is not shown or timed. The loading screen already covers
     * it.
     */
    public void showBuffer() {
        if (isLoading) {
            loge("showBuffer is loading...");
        } else {
            mMediaController.showBuffering();
            blockTime = System.currentTimeMillis();
        }
    }

    /**
     * Stalls longer than 3 s after the start pingback are reported with their length. Example:
     * 4200 ms sends BLOCKCONTINUE with 4200; 2500 ms sends nothing.
     */
    public void hideBuffer() {
        mMediaController.hideBuffering();
        long offTime = System.currentTimeMillis() - blockTime;
        if (isStart && offTime > 3000) {
            sendPingBack(PlayType.BLOCKCONTINUE, offTime);
        }
    }

    /**
     * Asks the listener to advance to the next trailer in the hot or regular list. It returns
     * false when no listener is set, which checkError treats as unable to skip.
     */
    private boolean next() {
        boolean handled = false;
        if (listener != null) {
            handled = true;
            listener.next(isHot);
        }
        return handled;
    }

    /**
     * No keys are handled while loading. ENTER and center are consumed while the definition menu
     * is open, so the controller does not act on them; everything else goes to the controller.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        logi("onKeyDown keyCode " + keyCode);
        boolean handler = false;
        if (!isLoading) {
            if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                    && isShow(mStreamFragment)) {
                handler = true;
            } else if (mMediaController.handleKeyDown(keyCode, event)) {
                handler = true;
            }
        }
        return handler;
    }
    
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        logi("onKeyUp keyCode " + keyCode);
        boolean handler = false;
        // MENU toggles the definition menu and BACK closes it. Left or right keys the controller
        // did not take show it, but still return false, so the caller can handle them too.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            handler = handlerStreamView();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && isShow(mStreamFragment)) {
            hideStreamView();
            handler = true;
        } else if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                && isShow(mStreamFragment)) {
            handler = true;
        } else if (mMediaController.handleKeyUp(keyCode, event)) {
            handler = true;
        } else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            showMediaController();
        }
        return handler;
    }

    private boolean handlerStreamView() {
        boolean handler;
        if(isShow(mStreamFragment)) {
            hideStreamView();
            handler = true;
        } else {
            handler = showStreamView();
        }
        return handler;
    }

    private void hideStreamView() {
        hideFragment(mStreamFragment, 0);
    }
    
    /**
     * Opens the menu only after loading ends and the player has listed definitions. The current
     * one is passed so it can be marked.
     */
    private boolean showStreamView() {
        boolean handler = false;
        if(isLoading) {
            loge("showStreamView isLoading");
        } else if(ListUtils.equalsNull(mDefinitions)) {
            loge("showStreamView streamList null");
        } else {
            handler = true;
            mStreamFragment.updateStreamList(mDefinitions, curDefinition);
            showFragment(mStreamFragment, 0);
        }
        return handler;
    }

    /**
     * Seeks only when the target is more than 5 ms before the end. Example: duration 100 000 and
     * target 99 998 is ignored.
     */
    public void seekTo(int msec) {
        logi("seekTo " + msec);
        if (mPlayer.getDuration() - msec > 5) {
            mPlayer.seekTo(msec);
        }
    }

    public void hideMediaController() {
        mMediaController.hide();
    }

    public void showMediaController() {
        mMediaController.show();
    }

    /**
     * Posted to the main thread. For a film, logging out becomes error 61007 with its string; for
     * a trailer, only collect and pay state is refreshed.
     */
    public void onEvent(LoginStateEvent info) {
        super.onEvent(info);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(isFilm) {
                    if (!CinemaUser.isLogin) {
                        mErrorCode = 61007;
                        checkError(getString(R.string.C3));
                    }
                } else {
                    checkCollect(mContentId);
                    checkPay();
                }
            }
        });
    }

    /**
     * Refreshes collect state only when the cancelled content is the current one.
     */
    public void onEvent(CancelCollectionEvent info) {
        super.onEvent(info);
        if(info.getContentId().equals(mContentId)) {
            checkCollect(mContentId);
        }
    }

    private void checkError(String errorCode) {
        logi("checkError isFilm " + isFilm + " errorCode " + errorCode + " isPause " + isPause + " isHidden " + isHidden());
        // Errors are ignored while paused or hidden. mErrorCode still records them, so
        // onHiddenChanged restarts on return.
        if(!isPause && !isHidden()) {
            if (isFilm) {
                showErrorDialog(errorCode);
            } else {
                // Non-network trailer errors skip to the next trailer with a toast of the code and
                // its mapped message. Network errors, or no listener, show the dialog. The &&
                // evaluates next() only for non-network errors.
                if (!ErrorUtil.isNetError(errorCode) && next()) {
                    try {
                        String errorMsg = "";
                        Integer integer = ErrorCode.ERROR_MSGS.get(errorCode);
                        if (integer != null) {
                            errorMsg = getResources().getString(integer);
                        }
                        Toasts.showShortLengthText(getActivity(), "error " + errorCode + " " + errorMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showErrorDialog(errorCode);
                }
            }
        }
    }

    /**
     * For films, closing the dialog finishes the activity. For trailers, it only closes.
     */
    private void showErrorDialog(String errorCode) {
        logi("showErrorDialog errorCode " + errorCode);
        NoticeUtils.showErrorDialog(getActivity(), errorCode, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isFilm) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Reports the failing item with the film or trailer content id matching isFilm, the album and
     * video ids from the last PlayInfo and the current definition name.
     */
    private void sendErrorPingBack(String errorCode) {
        CinemaPlayEpbData dataEpbData = new CinemaPlayEpbData();
        dataEpbData.setErrorCode(errorCode);
        dataEpbData.setSourceId(PlaySource.IQIYI.intValue());
        if(mPlayData != null) {
            dataEpbData.setContentId(isFilm ? mPlayData.getContentId() : mPlayData.getPreContentId());
        }
        if(playInfo != null) {
            dataEpbData.setAlbumId(playInfo.getAid());
            dataEpbData.setVideoId(playInfo.getTvid());
            dataEpbData.setVideoName(playInfo.getName());
        }
        if(curDefinition != null) {
            dataEpbData.setResolution(VideoConfig.DEFINITION_NAMES.get(curDefinition));
        }
        ExceptionPingback.post(dataEpbData);
    }

    /**
     * Endless three-slot gallery. getCount returns Integer.MAX_VALUE and every position maps to
     * slot position % 3. Icons follow isPay and isCollect, so notifyDataSetChanged redraws them
     * after those flags change.
     */
    private class GalleryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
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
            // A new square ImageView is built for each call. Its side comes from the same
            // dimension resource for width and height.
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(
                    new Gallery.LayoutParams((int) getResources().getDimension(R.dimen.detail_play_icon_width),
                            (int) getResources().getDimension(R.dimen.detail_play_icon_width)));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            int pos = position % 3;
            if (pos == 0) {
                imageView.setImageResource(isPay ? R.drawable.selector_play_icon_detail :
                        R.drawable.selector_player_pay_icon);
            } else if (pos == 1) {
                imageView.setImageResource(isCollect ? R.drawable.selector_collect : R.drawable.selector_nocollect);
            } else {
                imageView.setImageResource(R.drawable.selector_player_detail_icon);
            }
            return imageView;
        }
    }

    /**
     * Receives every player callback. onPrepared and the SDK onError drive playback state; most
     * others only log.
     */
    private PlayerManager mPlayManager = new PlayerManager() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            logi("onPrepared isHidden " + isHidden() + " isPause " + isPause);
            // Playback starts only when visible and not paused. Otherwise sendStartBingBack defers
            // the start pingback until start() runs.
            if (!isHidden() && !isPause) {
                sendStartBingBack = false;
                mHandler.removeMessages(PINGBACK_PLAY_START);
                mHandler.sendEmptyMessageDelayed(PINGBACK_PLAY_START, 2000);
                mHandler.removeMessages(UPDATE_PROGRESS);
                mHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000);
                // Resumes from the saved watch position when one exists and the video is not a
                // preview.
                if(mReCoderInfo != null && mReCoderInfo.getBegintime() > 0 && !mIsPreview) {
                    seekTo((int) mReCoderInfo.getBegintime());
                }
                mPlayer.start();
            } else {
                sendStartBingBack = true;
            }
            // Announces on the event bus that a trailer was prepared, carrying isHot.
            if (!isFilm) {
                EventBusHelper.post(new FilmNextEvent(isHot));
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            loge("onError mp what: " + what + " extra: " + extra);
            return false;
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            logi("onInfo");
            return false;
        }

        // Films close the activity at the end. Trailers move on through next().
        @Override
        public void onCompletion(MediaPlayer mp) {
            logi("onCompletion");
            sendPingBack(PlayType.COMPLETION);
            hidePayView();
            if(isFilm) {
                getActivity().finish();
            } else {
                next();
            }
        }

        @Override
        public void onAdStart() {
            logi("onAdStart");
        }

        @Override
        public void onAdEnd() {
            logi("onAdEnd");
        }

        @Override
        public void onMovieStart() {
            logi("onMovieStart");
            // The loading screen stays until the movie itself starts, so keys stay blocked through
            // any ad.
            hideLoading();
        }

        @Override
        public void onMoviePause() {
            logi("onMoviePause");
        }

        @Override
        public void onMovieStop() {
            logi("onMovieStop");
        }

        @Override
        public boolean onError(IPlaybackInfo qiyiPlaybackInfo, ISdkError sdkError) {
            loge("onError qiyiplayback " + qiyiPlaybackInfo + " SdkError: " + sdkError);
            // The default code is 61002. When the SDK gives a type, the code becomes a prefix plus
            // the type's ordinal, e.g. ordinal 2 gives "CDN100002". Heartbeats stop, and both the
            // dialog path and the exception pingback get the same code.
            mErrorCode = 61002;
            String code = mErrorCode + "";
            if(sdkError != null) {
                ErrorType type = sdkError.getType();
                if(type != null) {
                    code = "CDN10000" + type.ordinal();
                }
            }
            checkError(code);
            mHandler.removeMessages(PINGBACK_PLAY_HEART);
            sendErrorPingBack(code);
            return false;
        }

        @Override
        public void onBufferStart() {
            logi("onBufferStart");
            showBuffer();
        }

        @Override
        public void onBufferEnd() {
            logi("onBufferEnd");
            hideBuffer();
        }

        @Override
        public void onVideoSizeChange(int width, int height) {
            logi("onVideoSizeChange " + width + " " + height);
        }

        @Override
        public void onSeekComplete() {
            logi("onSeekComplete");
        }

        @Override
        public void onBitStreamListReady(List<Definition> definitions) {
            logi("onBitStreamListReady " + definitions);
            // Kept for the stream menu and autoChangeStream. It is not checked for null here;
            // showStreamView handles an empty list.
            mDefinitions = definitions;
        }

        @Override
        public void onHeaderTailerInfoReady(int headPt, int tailPt) {
            logi("onHeaderTailerInfoReady " + headPt + " " + tailPt);
        }

        @Override
        public void onPlaybackBitStreamSelected(Definition definition) {
            logi("onPlaybackBitStreamSelected definition " + definition + " " + VideoConfig.DEFINITION_NAMES.get(definition));
            // The player's choice becomes current. Anything but 1080P triggers the 720P fallback.
            curDefinition = definition;
            if(definition != Definition.DEFINITON_1080P) {
                autoChangeStream();
            }
        }

        @Override
        public void onPreviewCompleted() {
            logi("onPreviewCompleted");
            // The free preview ran out. It goes through checkError as error 61012 with its string,
            // so films end with the dialog.
            mErrorCode = 61012;
            checkError(getString(R.string.CDN13));
        }

        @Override
        public void onPreviewInfoReady(boolean isPrevuew, final int previewEndTimeInSecond) {
            logi("onPreviewInfoReady isPrevuew : " + isPrevuew + " previewEndTimeInSecond : " + previewEndTimeInSecond);
            // Stored for onPrepared's resume check. The toast is posted to mHandler so it runs on
            // the UI thread, and integer division gives whole minutes, e.g. 359 s shows as 5.
            mIsPreview = isPrevuew;
            if(isPrevuew) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toasts.showShortLengthText(getActivity(), "您可以试看前" + previewEndTimeInSecond / 60 +"分钟，请购买完整版观看！");
                    }
                });
            }
        }
    };
}
