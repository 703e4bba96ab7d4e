/*
 * Shows the user's purchase records as a paged, focusable list, and a click opens playback, opens
 * payment or warns that the film is offline, depending on each order's FilmType. initLayout wires
 * the list, the adapter and an AbsListViewPagingDataLoader whose onLoadData callback calls
 * getPurChaseRecords, which fetches 20 orders per page into mOrders, the list the adapter reads.
 * Results are reported through setStatus: status 1 shows the list and any other status hides it.
 * Login changes, new records and successful payments clear the data and restart paging, or set
 * loginChange so that the reload happens the next time the fragment is unhidden.
 */
package com.ixrerix.tv.cinema.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ixrerix.tv.cinema.CinemaUser;
import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.config.CinemaConfig;
import com.ixrerix.tv.cinema.dao.model.ContentInfo;
import com.ixrerix.tv.cinema.dao.model.FilmOrderInfo;
import com.ixrerix.tv.cinema.dao.model.FilmOrderList;
import com.ixrerix.tv.cinema.dao.net.DataHelper;
import com.ixrerix.tv.cinema.dao.rule.FilmType;
import com.ixrerix.tv.cinema.event.BackEvent;
import com.ixrerix.tv.cinema.event.LoginStateEvent;
import com.ixrerix.tv.cinema.event.NewRecordsEvent;
import com.ixrerix.tv.cinema.event.PaySuccessEvent;
import com.ixrerix.tv.cinema.utils.EventBusHelper;
import com.ixrerix.tv.cinema.utils.IntentUtils;
import com.ixrerix.tv.cinema.utils.Toasts;
import com.ixrerix.tv.cinema.widget.adapter.OrderListAdapter;
import com.ixrerix.tv.cinema.widget.utils.AbsListViewPagingDataLoader;
import com.ixrerix.tv.cinema.widget.view.MessageListView;

import java.util.ArrayList;

/**
 * @Title: PurChaseRecordsFragment.java
 * @Package com.ixrerix.tv.cinema.fragment
 */
public class PurChaseRecordsFragment extends BaseFragment {

    private View mFocusView;
    private MessageListView mRecordsListView;
    private ArrayList<FilmOrderInfo> mOrders;
    private OrderListAdapter mAdapter;
    private AbsListViewPagingDataLoader mPagingDataLoader;
    private ImageView playIcon;
    private Animation leftInAnim;
    /**
     * Set when the records must be reloaded on the next show; onHiddenChanged clears it when it
     * runs that reload.
     */
    private boolean loginChange=false;

    @Override
    public String getTAG() {
        return getClass().getSimpleName();
    }

    @Override
    public int getFlag() {
        // The same flag is passed to mErrorFragment.setError when the login state changes.
        return 6;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the onEvent handlers below also
        // run while the fragment is hidden.
        EventBusHelper.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.main_history_layout, container, false);
        initLayout();
        return mViewGroup;
    }

    private void initLayout() {
        mRecordsListView = (MessageListView) mViewGroup.findViewById(R.id.history_list);
        mFocusView = mViewGroup.findViewById(R.id.history_focus_layout);
        playIcon = (ImageView) mViewGroup.findViewById(R.id.film_ic_play);

        leftInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.translatex_left_in);

        mRecordsListView.setItemsCanFocus(true);
        mRecordsListView.setFitY(CinemaConfig.screenHeight / 2);
        mRecordsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The click position is shifted down by one to index the adapter, treating one
                // leading row as a header: position 1 reads order 0.
                FilmOrderInfo filmOrderInfo = mAdapter.getItem(position - 1);
                // Clicks start nothing while the adapter is in edit mode.
                if (!mAdapter.isEditMode()) {
                    FilmType filmType = filmOrderInfo.getFilmType();
                    if (filmType == FilmType.OFFLINE) {
                        Toasts.showShortLengthText(getActivity(), "影片已下线");
                    } else if (filmType == FilmType.PAID) {
                        IntentUtils.jumpToPlayActivity(getActivity(), new ContentInfo(
                                filmOrderInfo.getContentId(), filmOrderInfo.getContentName(), true));
                    } else if (filmType == FilmType.UNPAID) {
                        IntentUtils.jumpToPaymentActivity(getActivity(),
                                new ContentInfo(filmOrderInfo.getContentId(),
                                        filmOrderInfo.getContentName(), true));
                    }
                }

            }
        });

        mRecordsListView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean dealt = false;

                // BACK is consumed on both down and up, but only the up action acts: it first
                // leaves edit mode, and only when not editing does it post a BackEvent.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (mAdapter.isEditMode()) {
                            mAdapter.setEditMode(false);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            EventBusHelper.post(new BackEvent());
                        }
                    }

                    dealt = true;
                }

                return dealt;
            }
        });

        mRecordsListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The focus frame is visible only while the list itself holds focus.
                mFocusView.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
            }
        });

        mOrders = new ArrayList<FilmOrderInfo>();
        //初始化Adapter
        mAdapter = new OrderListAdapter(getActivity(), mOrders);
        mRecordsListView.setAdapter(mAdapter);

        mPagingDataLoader = new AbsListViewPagingDataLoader(mRecordsListView);

        mPagingDataLoader.setPreLoadPageCount(2);
        // The loader decides when a page is needed and hands its number to getPurChaseRecords,
        // which must answer with loadCompleted or loadFailed.
        mPagingDataLoader.setLoaderListener(new AbsListViewPagingDataLoader.LoaderListener() {

            @Override
            public void onLoadData(int pageNo) {
                getPurChaseRecords(pageNo);
            }

        });
        mPagingDataLoader.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 and an empty list are skipped; otherwise the icon for order position
                // - 1 is chosen by FilmType and animated in on every selection move.
                if (mOrders.size() > 0 && position > 0) {
                    FilmType filmType = mOrders.get(position - 1).getFilmType();
                    if (filmType == FilmType.OFFLINE) {
                        playIcon.setImageResource(R.drawable.film_ic_offline);
                    } else if (filmType == FilmType.PAID) {
                        playIcon.setImageResource(R.drawable.film_ic_play);
                    } else if (filmType == FilmType.UNPAID) {
                        playIcon.setImageResource(R.drawable.film_ic_pay);
                    }
                    playIcon.startAnimation(leftInAnim);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mPagingDataLoader.start();
    }

    private void getPurChaseRecords(final int pageNum) {
        // Without a login no request is made, and the loader, adapter and status are handled
        // exactly as in the error path.
        if (CinemaUser.isLogin) {
            mRecordsListView.showLoading();
            // Pages hold 20 orders, and the request is tagged with this fragment so that
            // DataHelper.cancelAll in onDestroy can drop it.
            DataHelper.getPayList(this, pageNum, 20,
                    new DataHelper.OnResponseListener<FilmOrderList>() {

                        @Override
                        public void onResponse(FilmOrderList data) {
                            logi("getPayList succ " + data);
                            mRecordsListView.hideLoading();
                            mPagingDataLoader.loadCompleted(data.getTotalRecords(), data.getPageSize(), data.getPageNo());
                            // Page 1 replaces the list and later pages append, so page 2 adds
                            // orders 21 to 40 after the first 20.
                            if (pageNum == 1) {
                                mOrders.clear();
                            }
                            mOrders.addAll(data.getList());
                            mAdapter.notifyDataSetChanged();
                            if (mAdapter.getCount() > 0) {
                                setStatus(1);
                                // The scroll bar is shown only when more than three orders are
                                // loaded.
                                mRecordsListView.setVerticalScrollBarEnabled(mOrders.size() > 3);
                                if (pageNum == 1) {
                                    // On the first page the selection skips the header views, then
                                    // requestSelectedView runs 100 ms later, after the list has
                                    // had a chance to lay out the new rows.
                                    mRecordsListView.setSelection(mRecordsListView.getHeaderViewsCount());
                                    mMainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mRecordsListView.requestSelectedView();
                                        }
                                    }, 100);
                                }
                            } else {
                                // An empty result gets status 2, which onHiddenChanged treats as a
                                // reason to reload when the fragment is shown again.
                                setStatus(2);
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            loge("getPayList error " + error);
                            mRecordsListView.hideLoading();
                            mPagingDataLoader.loadFailed();
                            mAdapter.notifyDataSetChanged();
                            setStatus(2);
                        }
                    });
        } else {
            mRecordsListView.hideLoading();
            mPagingDataLoader.loadFailed();
            mAdapter.notifyDataSetChanged();
            setStatus(2);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The list is reloaded from scratch when a reload was deferred or the last load ended
            // in status 2 (empty, failed or logged out); otherwise the adapter is only refreshed.
            if(loginChange||getStatus() == 2){
                loginChange=false;
                clearData();
                mPagingDataLoader.reset();
                mPagingDataLoader.start();
                return;
            }

            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onStatusChanged(final int status) {
        super.onStatusChanged(status);
        if (status == 1) {
            mRecordsListView.setVisibility(View.VISIBLE);
        } else {
            mRecordsListView.setVisibility(View.GONE);
        }

    }

    public void onEvent(LoginStateEvent event) {
        super.onEvent(event);
        // The state change runs as a Runnable posted to mMainHandler rather than directly in the
        // event callback.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                loginChange=true;
                // On login an error screen, if shown, is reset for this fragment's flag; on logout
                // the orders are cleared and status 3 hides the list. Either way loginChange
                // forces a reload on the next show.
                if(CinemaUser.isLogin){
                    if(isShow(mErrorFragment)){
                        mErrorFragment.setError(getFlag());
                    }
                }else {
                    clearData();
                    setStatus(3);
                }
            }
        });
    }

    private void clearData() {
        mOrders.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void onEvent(NewRecordsEvent event) {
        super.onEvent(event);
        // A hidden fragment only marks the reload as owed; a visible one clears the orders and
        // restarts paging at once.
        if(isHidden()){
            loginChange=true;
        }else {
            clearData();
            mPagingDataLoader.reset();
            mPagingDataLoader.start();
        }
    }

    public void onEvent(PaySuccessEvent event) {
        super.onEvent(event);
        // Same deferral as for NewRecordsEvent, so a completed payment shows up in the list.
        if(isHidden()){
            loginChange=true;
        }else {
            clearData();
            mPagingDataLoader.reset();
            mPagingDataLoader.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        // Cancels any page request still pending for this fragment, so no callback touches the
        // list after destruction.
        DataHelper.cancelAll(this);
    }
}
