/*
 * Shows the logged-in user's messages in a paged list. AbsListViewPagingDataLoader asks for pages,
 * getMessages fetches 20 per page through DataHelper, and the results go into mMessages, which
 * backs the adapter. Status codes drive visibility: 1 shows the list, 2 follows an error or an
 * empty result, and 3 follows a logout. Login, new-message and payment events either reload at
 * once or, while the fragment is hidden, set loginChange so the reload happens the next time it is
 * shown.
 */
package com.ixrerix.tv.cinema.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrerix.tv.cinema.CinemaUser;
import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.config.CinemaConfig;
import com.ixrerix.tv.cinema.dao.model.MessageInfo;
import com.ixrerix.tv.cinema.dao.model.MessageList;
import com.ixrerix.tv.cinema.dao.net.DataHelper;
import com.ixrerix.tv.cinema.event.BackEvent;
import com.ixrerix.tv.cinema.event.LoginStateEvent;
import com.ixrerix.tv.cinema.event.NewMessageEvent;
import com.ixrerix.tv.cinema.event.PaySuccessEvent;
import com.ixrerix.tv.cinema.utils.EventBusHelper;
import com.ixrerix.tv.cinema.widget.adapter.MessageListAdapter;
import com.ixrerix.tv.cinema.widget.utils.AbsListViewPagingDataLoader;
import com.ixrerix.tv.cinema.widget.view.MessageListView;

import java.util.ArrayList;

public class MessageFragment extends BaseFragment {

    private ArrayList<MessageInfo> mMessages;
    private MessageListView mMessageListView;
    private View mFocusView;
    private MessageListAdapter mAdapter;
    private AbsListViewPagingDataLoader mPagingDataLoader;
    /**
     * Set when data must be reloaded; checked and cleared the next time the fragment becomes
     * visible.
     */
    private boolean loginChange = false;

    @Override
    public String getTAG() {
        return "MessageFragment";
    }

    @Override
    public int getFlag() {
        // The flag passed to mErrorFragment.setError after a login.
        return 8;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.main_message_layout, container, false);
        initLayout();
        return mViewGroup;
    }

    private void initLayout() {
        mMessageListView = (MessageListView) mViewGroup.findViewById(R.id.message_list);
        mFocusView = mViewGroup.findViewById(R.id.message_focus_view);
        mMessageListView.setFitY(CinemaConfig.screenHeight / 2);
        mMessageListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed on both down and up, but a BackEvent is posted only on
                // ACTION_UP, so one press posts one event; other keys return false and go to the
                // list.
                boolean result = true;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        EventBusHelper.post(new BackEvent());
                    }
                } else {
                    result = false;
                }
                return result;
            }
        });
        mMessageListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The focus overlay is shown only while the list has focus.
                mFocusView.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
            }
        });
        // mMessages is handed to the adapter, and every change to it below is followed by
        // notifyDataSetChanged.
        mMessages = new ArrayList<MessageInfo>();
        mAdapter = new MessageListAdapter(getActivity(), mMessages);
        mMessageListView.setAdapter(mAdapter);

        mPagingDataLoader = new AbsListViewPagingDataLoader(mMessageListView);
        // The pages the loader asks for are fetched by getMessages; start() begins the first load.
        mPagingDataLoader.setPreLoadPageCount(2);
        mPagingDataLoader.setLoaderListener(new AbsListViewPagingDataLoader.LoaderListener() {
            @Override
            public void onLoadData(int pageNo) {
                getMessages(pageNo);
            }
        });
        mPagingDataLoader.start();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // A reload on show happens after a pending change or after the last load ended in
            // status 2 (error or empty), which gives it another try.
            if (loginChange || getStatus() == 2) {
                loginChange = false;
                clearData();
                mPagingDataLoader.reset();
                mPagingDataLoader.start();
            }
        }
    }

    @Override
    protected void onStatusChanged(int status) {
        super.onStatusChanged(status);
        // Only status 1 makes the list visible; every other status removes it from layout with
        // GONE.
        if (status == 1) {
            mMessageListView.setVisibility(View.VISIBLE);
        } else {
            mMessageListView.setVisibility(View.GONE);
        }
    }

    public void getMessages(final int pageNum) {
        // Without a login, no request is sent and the else branch reports a failed load with
        // status 2.
        if (CinemaUser.isLogin) {
            mMessageListView.showLoading();
            DataHelper.getMessages(this, pageNum, 20, new DataHelper.OnResponseListener<MessageList>() {
                @Override
                public void onError(Throwable error) {
                    loge("getMessages error " + error);
                    mPagingDataLoader.loadFailed();
                    mMessageListView.hideLoading();
                    mAdapter.notifyDataSetChanged();
                    setStatus(2);
                }

                @Override
                public void onResponse(MessageList data) {
                    logi("getMessages succ " + data);
                    mPagingDataLoader.loadCompleted(data.getTotalRecords(), data.getPageSize(), data.getPageNo());
                    mMessageListView.hideLoading();
                    // Page 1 replaces the list, so a reset and start never appends to stale
                    // entries.
                    if (pageNum == 1) {
                        mMessages.clear();
                    }
                    mMessages.addAll(data.getList());
                    mAdapter.notifyDataSetChanged();
                    if (mAdapter.getCount() > 0) {
                        setStatus(1);
                        // The scrollbar appears only when there are more than 5 messages.
                        mMessageListView.setVerticalScrollBarEnabled(mAdapter.getCount() > 5);
                        if (pageNum == 1) {
                            // After the first page, the first row below any headers is selected,
                            // and 100 ms later requestSelectedView runs on mMainHandler.
                            mMessageListView.setSelection(mMessageListView.getHeaderViewsCount());
                            mMainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mMessageListView.requestSelectedView();
                                }
                            }, 100);
                        }
                    } else {
                        setStatus(2);
                    }
                }
            });
        } else {
            // Mirrors onError so that the loader, the loading indicator and the status end up as
            // they do after a failed request.
            mPagingDataLoader.loadFailed();
            mMessageListView.hideLoading();
            mAdapter.notifyDataSetChanged();
            setStatus(2);
        }
    }

    public void onEvent(LoginStateEvent event) {
        super.onEvent(event);
        // The handler's work is posted to mMainHandler, so the views are touched from that
        // handler's thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                loginChange = true;
                if (CinemaUser.isLogin) {
                    // On login, the error fragment is told this fragment's flag if it is showing;
                    // the data itself reloads on the next show through loginChange.
                    if (isShow(mErrorFragment)) {
                        mErrorFragment.setError(getFlag());
                    }
                } else {
                    // On logout, messages are cleared and status 3 is set.
                    clearData();
                    setStatus(3);
                }
            }
        });
    }

    public void onEvent(NewMessageEvent event) {
        super.onEvent(event);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // While hidden, the reload is deferred through loginChange; while visible, it
                // reloads from page 1 at once.
                if (isHidden()) {
                    loginChange = true;
                } else {
                    clearData();
                    mPagingDataLoader.reset();
                    mPagingDataLoader.start();
                }
            }
        });
    }

    public void onEvent(PaySuccessEvent event) {
        super.onEvent(event);
        // Same deferral rule as NewMessageEvent, but this runs directly on the thread that
        // delivers the event, without posting to mMainHandler.
        if (isHidden()) {
            loginChange = true;
        } else {
            clearData();
            mPagingDataLoader.reset();
            mPagingDataLoader.start();
        }
    }

    private void clearData() {
        mMessages.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        // Cancels the requests that were started with this fragment as their first argument.
        DataHelper.cancelAll(this);
    }
}
