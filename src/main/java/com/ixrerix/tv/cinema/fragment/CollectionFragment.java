/*
 * Shows the logged-in user's collected films as a paged grid on a TV screen, with an edit mode for
 * removing entries. AbsListViewPagingDataLoader asks for pages through onLoadData, which calls
 * getCollections. Each reply is added to mCollections, the same list the adapter reads, and the
 * fragment status decides whether the grid is visible. A long press toggles edit mode, in which a
 * click removes the item instead of opening play or payment. Login, new-collection and payment
 * events either reload at once or, while the fragment is hidden, set loginChange so that
 * onHiddenChanged reloads on the next show.
 */
package com.ixrerix.tv.cinema.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrerix.tv.cinema.CinemaUser;
import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.common.PingBackInfo;
import com.ixrerix.tv.cinema.dao.model.CollectionInfo;
import com.ixrerix.tv.cinema.dao.model.CollectionList;
import com.ixrerix.tv.cinema.dao.model.ContentInfo;
import com.ixrerix.tv.cinema.dao.net.DataHelper;
import com.ixrerix.tv.cinema.dao.rule.FilmType;
import com.ixrerix.tv.cinema.dao.rule.pingback.Action;
import com.ixrerix.tv.cinema.dao.rule.pingback.CollectionType;
import com.ixrerix.tv.cinema.dao.rule.pingback.ContentSource;
import com.ixrerix.tv.cinema.event.BackEvent;
import com.ixrerix.tv.cinema.event.CancelCollectionEvent;
import com.ixrerix.tv.cinema.event.LoginStateEvent;
import com.ixrerix.tv.cinema.event.NewCollectionEvent;
import com.ixrerix.tv.cinema.event.PaySuccessEvent;
import com.ixrerix.tv.cinema.imageaware.BackgroundImageViewAware;
import com.ixrerix.tv.cinema.utils.EventBusHelper;
import com.ixrerix.tv.cinema.utils.IntentUtils;
import com.ixrerix.tv.cinema.utils.PingBackHelper;
import com.ixrerix.tv.cinema.utils.Toasts;
import com.ixrerix.tv.cinema.widget.adapter.GitvBaseAdapter;
import com.ixrerix.tv.cinema.widget.utils.AbsListViewPagingDataLoader;
import com.ixrerix.tv.cinema.widget.view.CenterLockedGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CollectionFragment extends BaseFragment {

    /**
     * Page size sent with every request; the page size in the server's reply is what goes back to
     * the paging loader.
     */
    private static final int DEFAULT_PAGE_SIZE = 20;
    /**
     * The adapter holds this same list object, so every add, remove or clear here must be followed
     * by notifyDataSetChanged before the grid shows it.
     */
    private ArrayList<CollectionInfo> mCollections;
    private CollectionAdapter mAdapter;
    private CenterLockedGridView mCollectionGridView;
    private Animation leftInAnim;
    private AbsListViewPagingDataLoader mPagingDataLoader;
    /**
     * Marks the shown data as stale. onHiddenChanged reloads when it is set and then clears it,
     * and any non-empty load also clears it.
     */
    private boolean loginChange = false;

    @Override
    public String getTAG() {
        return "CollectionFragment";
    }

    @Override
    public int getFlag() {
        // Passed to mErrorFragment.setError when the login state changes, to identify this page.
        return 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime, so events that arrive while it is hidden
        // can still set loginChange. It is matched by the unregister in onDestroy.
        EventBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataHelper.cancelAll(this);
        EventBusHelper.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.main_collection_layout, container, false);
        initViews(mViewGroup);
        return mViewGroup;
    }

    private void initViews(View v) {
        leftInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.translatex_left_in);

        mCollectionGridView = (CenterLockedGridView) v.findViewById(R.id.collection_list);
        // Starts unfocusable; focus is turned on only after the first page is in place, by
        // getCollections or onItemSelected.
        mCollectionGridView.setFocusable(false);
        mCollectionGridView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean consumed = false;
                // BACK is consumed on both key down and key up, so the default handler never sees
                // it. Only the up event acts: it first leaves edit mode, and only when not editing
                // does it post BackEvent.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (mAdapter.isEditMode) {
                            mAdapter.setEditMode(false);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            EventBusHelper.post(new BackEvent());
                        }
                    }
                    consumed = true;
                }
                return consumed;
            }
        });

        mCollectionGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A toggle, so a second long press on any item also leaves edit mode.
                mAdapter.setEditMode(!mAdapter.isEditMode());
                mAdapter.notifyDataSetChanged();
                return true;
            }
        });
        mCollectionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAdapter.isEditMode()) {
                    // In edit mode a click removes the clicked item rather than opening it.
                    cancelCollect(position);
                } else {
                    CollectionInfo info = mAdapter.getItem(position);
                    FilmType type = info.getFilmType();
                    // PAID opens playback and UNPAID opens payment, while OFFLINE only shows a
                    // toast; any other FilmType does nothing.
                    if (type == FilmType.PAID) {
                        IntentUtils.jumpToPlayActivity(getActivity(), new ContentInfo(
                                info.getContentId(), info.getContentName(), true));
                    } else if (type == FilmType.UNPAID) {
                        IntentUtils.jumpToPaymentActivity(getActivity(), new ContentInfo(
                                info.getContentId(), info.getContentName()));
                    } else if (type == FilmType.OFFLINE) {
                        Toasts.showShortLengthText(getActivity(), "影片已下线");
                    }

                }
            }
        });
        mCollectionGridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                logi("mCollectionGridView hasFocus " + hasFocus);
                ImageView posterImg = null, iconImg = null;
                // Only the selected item's view is restyled; the other items keep what getView
                // gave them.
                View itemView = mCollectionGridView.getSelectedView();
                if (itemView != null) {
                    posterImg = (ImageView) itemView.findViewById(R.id.poster_img);
                    iconImg = (ImageView) itemView.findViewById(R.id.film_ic_play);
                }

                if (!hasFocus) {
                    // Leaving edit mode rebinds the views through getView, which resets poster_img
                    // to the selector drawable. The dimmed look is therefore posted 10 ms later so
                    // it can land after that rebind.
                    if (mAdapter.isEditMode) {
                        mAdapter.setEditMode(false);
                        mAdapter.notifyDataSetChanged();
                        final ImageView finalPosterImg = posterImg;
                        final ImageView finalIconImg = iconImg;
                        mMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (finalPosterImg != null) {
                                    finalPosterImg.setImageDrawable(new ColorDrawable(Color.parseColor("#82000000")));
                                }
                                if (finalIconImg != null) {
                                    finalIconImg.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                                }
                            }
                        }, 10);

                    } else {
                        // Unfocused grid: the selected item gets the dim overlay and no play icon.
                        if (posterImg != null) {
                            posterImg.setImageDrawable(new ColorDrawable(Color.parseColor("#82000000")));
                        }
                        if (iconImg != null) {
                            iconImg.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                    }
                } else {
                    // Focused grid: the selector and the type icon come back for the selected
                    // position.
                    if (posterImg != null) {
                        posterImg.setImageResource(R.drawable.selector_paid_collection_item);
                    }
                    if (iconImg != null) {
                        iconImg.setImageResource(mAdapter.getIconId(mCollectionGridView.getSelectedItemPosition()));
                    }
                }

            }
        });

        mCollections = new ArrayList<>();
        mAdapter = new CollectionAdapter(getActivity(), mCollections);
        mCollectionGridView.setAdapter(mAdapter);


        mPagingDataLoader = new AbsListViewPagingDataLoader(mCollectionGridView);
        // The number is only handed to the loader; when onLoadData fires is decided inside
        // AbsListViewPagingDataLoader.
        mPagingDataLoader.setPreLoadPageCount(2);
        mPagingDataLoader.setLoaderListener(new AbsListViewPagingDataLoader.LoaderListener() {
            @Override
            public void onLoadData(int pageNo) {
                getCollections(pageNo);
            }
        });

        mPagingDataLoader.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                logi("onItemSelected " + position + " view " + view);
                if (view != null) {
                    ImageView posterImg = (ImageView) view.findViewById(R.id.poster_img);
                    ImageView iconImg = (ImageView) view.findViewById(R.id.film_ic_play);

                    // The first selection after a page-one load finds the grid unfocusable. It
                    // draws the unfocused look and then makes the grid focusable, so later
                    // selections take the focused branch.
                    if (mCollectionGridView.isFocusable()) {
                        if (posterImg != null) {
                            posterImg.setImageResource(R.drawable.selector_paid_collection_item);
                        }
                        if (iconImg != null) {
                            iconImg.setImageResource(mAdapter.getIconId(mCollectionGridView.getSelectedItemPosition()));
                        }
                    } else {
                        if (posterImg != null) {
                            posterImg.setImageDrawable(new ColorDrawable(Color.parseColor("#82000000")));
                        }
                        if (iconImg != null) {
                            iconImg.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        mCollectionGridView.setFocusable(true);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Shows the empty or login status at once instead of waiting for a failed load; logged in,
        // the first page is requested here, as the message and records pages do.
        if (!CinemaUser.isLogin) {
            setStatus(2);
        } else {
            mPagingDataLoader.start();
        }
    }

    private void cancelCollect(int position) {
        // The item leaves the local list before the server answers, and nothing below puts it back
        // if the request fails.
        final CollectionInfo info = mCollections.remove(position);
        mAdapter.notifyDataSetChanged();
        // Last item removed: this method is only reached from edit mode, so the toggle turns edit
        // mode off, and status 2 hides the grid.
        if (mCollections.size() == 0) {
            mAdapter.setEditMode(!mAdapter.isEditMode());
            mAdapter.notifyDataSetChanged();
            setStatus(2);
        }
        DataHelper.cancelCollect(this, info.getContentId(), new DataHelper.OnResponseListener() {
            @Override
            public void onResponse(Object response) {
                logi("cancelCollect succ " + response);
                // Other screens learn of the removal through CancelCollectionEvent, and a cancel
                // pingback is sent with the album id and name.
                EventBusHelper.post(new CancelCollectionEvent(info.getContentId()));
                PingBackInfo pingBackInfo = new PingBackInfo(Action.ALBUM_COLLECTS);
                pingBackInfo.setCollectitonType(CollectionType.CANCEL);
                pingBackInfo.setAlbumId(info.getContentId());
                pingBackInfo.setAlbumName(info.getContentName());
                pingBackInfo.setContentSource(ContentSource.QIYI);
                PingBackHelper.sendPingBack(this, pingBackInfo);

            }

            @Override
            public void onError(Throwable error) {
                loge("cancelCollect error " + error);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads on show when an event arrived while hidden, or when the last outcome was status
        // 2 (an empty list, no login or a failed empty load). The loader is reset before start so
        // paging begins anew.
        if (!hidden && (loginChange || getStatus() == 2)) {
            loginChange = false;
            clearData();
            mPagingDataLoader.reset();
            mPagingDataLoader.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStatusChanged(int status) {
        super.onStatusChanged(status);
        // Status 1 is the only status that shows the grid; every other status hides it.
        if (status == 1) {
            mCollectionGridView.setVisibility(View.VISIBLE);
        } else {
            mCollectionGridView.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the paging loader with a page number. Page 1 replaces the list and later pages
     * append to it, and the loader is told loadCompleted or loadFailed either way.
     */
    public void getCollections(final int pageNum) {
        if (CinemaUser.isLogin) {

            DataHelper.getCollections(this, pageNum, DEFAULT_PAGE_SIZE, new DataHelper.OnResponseListener<CollectionList>() {
                @Override
                public void onResponse(CollectionList response) {
                    logi("getCollections succ " + response);
                    // The loader gets the server's total, page size and page number before the
                    // list is changed.
                    mPagingDataLoader.loadCompleted(response.getTotalRecords(), response.getPageSize(), response.getPageNo());
                    // Page 1 replaces the old list and drops focus. Focus comes back 1000 ms later
                    // below, or sooner through onItemSelected.
                    if (pageNum == 1) {
                        mCollections.clear();
                        mCollectionGridView.setFocusable(false);
                    }
                    mCollections.addAll(response.getList());
                    mAdapter.notifyDataSetChanged();
                    if (mCollections.size() > 0) {
                        loginChange = false;
                        setStatus(1);
                        // The scroll bar is shown only past 10 items: 12 items enable it, while 10
                        // do not.
                        mCollectionGridView.setVerticalScrollBarEnabled(mAdapter.getCount() > 10 ? true : false);
                        if (pageNum == 1) {
                            mMainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mCollectionGridView.setFocusable(true);
                                }
                            }, 1000);
                        }
                    } else {
                        // Reached only when the whole list is still empty after this page.
                        setStatus(2);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    loge("getCollections error " + error);
                    mPagingDataLoader.loadFailed();
                    mAdapter.notifyDataSetChanged();
                    // A failed later page keeps the items already shown; only an empty list falls
                    // back to status 2.
                    if (mCollections.size() == 0) {
                        setStatus(2);
                    }
                }
            });
        } else {
            // Not logged in: the page fails at once, with no request sent.
            mPagingDataLoader.loadFailed();
            mAdapter.notifyDataSetChanged();
            setStatus(2);
        }
    }

    public void onEvent(NewCollectionEvent event) {
        super.onEvent(event);
        // Hidden: only the flag is set, and onHiddenChanged reloads on the next show. Visible: it
        // reloads now from a reset loader.
        if (isHidden()) {
            loginChange = true;
        } else {
            clearData();
            mPagingDataLoader.reset();
            mPagingDataLoader.start();
        }
    }

    public void onEvent(LoginStateEvent event) {
        super.onEvent(event);
        // Posted to mMainHandler, so the view and list changes run there.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Always set, so the next show through onHiddenChanged reloads.
                loginChange = true;
                if (CinemaUser.isLogin) {
                    // Logged in: nothing reloads here, and only the error page, if showing, is
                    // refreshed with this page's flag. Logged out: the list is emptied and status
                    // 3 is set.
                    if (isShow(mErrorFragment)) {
                        mErrorFragment.setError(getFlag());
                    }
                } else {
                    clearData();
                    setStatus(3);
                }
            }
        });
    }

    public void onEvent(PaySuccessEvent event) {
        super.onEvent(event);
        if (isHidden()) {
            loginChange = true;
        } else {
            clearData();
            mPagingDataLoader.reset();
            mPagingDataLoader.start();
        }
    }

    /**
     * Clears mCollections directly rather than calling the adapter's clearAllData; both act on the
     * same list object.
     */
    private void clearData() {
        mCollections.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter over the fragment's mCollections, with one view type per FilmType, so a recycled
     * view always keeps the layout of its type.
     */
    public class CollectionAdapter extends GitvBaseAdapter {
        private LayoutInflater mLayoutInflater;
        private Context mContext;
        private List<CollectionInfo> list;
        private DisplayImageOptions mOptions;
        /**
         * Both arrays are indexed by FilmType ordinal, so their entries must follow the enum's
         * declaration order; a missing entry gives resource id 0.
         */
        private TypedArray mCollectionTypesArray;
        private TypedArray mCollectionImgArray;
        /**
         * getView sets every item view's activated state from this flag.
         */
        private boolean isEditMode;

        public CollectionAdapter(Context context, List<CollectionInfo> collections) {
            mContext = context;
            mCollectionTypesArray = mContext.getResources().obtainTypedArray(R.array.collection_item_type_layout);
            mCollectionImgArray = mContext.getResources().obtainTypedArray(R.array.collection_item_type_imgs);
            mLayoutInflater = LayoutInflater.from(mContext);
            list = collections;
            mOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                            // Set image on load failed
                    .showImageOnFail(R.drawable.vloading)
                            // Set image on loading
                    .showImageOnLoading(R.drawable.vloading)
                    .considerExifParams(false)
                    .build();
        }

        public void setEditMode(boolean editMode) {
            isEditMode = editMode;
        }

        public boolean isEditMode() {
            return isEditMode;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public CollectionInfo getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // The ordinal also serves as the index into both typed arrays. getViewTypeCount
            // returns the number of FilmType values to match, so every ordinal is a valid type.
            return getItem(position).getFilmType().ordinal();

        }

        @Override
        public boolean isEnabled(int position) {
            // Offline films report disabled here, and getView also applies this to the view
            // through setEnabled.
            return !(getItem(position).getFilmType() == FilmType.OFFLINE);
        }

        @Override
        public int getViewTypeCount() {
            return FilmType.values().length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            int iconId = mCollectionImgArray.getResourceId(getItemViewType(position), 0);
            // Only a fresh view is inflated with its type's layout. A recycled convertView already
            // has the right layout, because view types follow FilmType.
            if (view == null) {
                int layoutId = mCollectionTypesArray.getResourceId(getItemViewType(position), 0);
                view = mLayoutInflater.inflate(layoutId, parent, false);
            }

            TextView nameTv = (TextView) view.findViewById(R.id.name);
            ImageView posterImg = (ImageView) view.findViewById(R.id.poster_img);
            ImageView iconImg = (ImageView) view.findViewById(R.id.film_ic_play);
            nameTv.setText(getItem(position).getContentName());

            // The placard image loads through BackgroundImageViewAware, cached in memory and on
            // disk, with vloading shown while loading or on failure. posterImg's own image is then
            // set to the selector drawable.
            ImageLoader.getInstance().displayImage(getItem(position).getPlaCardImgUrl()
                    , new BackgroundImageViewAware(posterImg), mOptions);

            view.setEnabled(isEnabled(position));
            // Every item mirrors edit mode, so a change to isEditMode shows only after
            // notifyDataSetChanged.
            view.setActivated(isEditMode);
            posterImg.setImageResource(R.drawable.selector_paid_collection_item);
            iconImg.setImageResource(iconId);
            return view;
        }

        @Override
        public void clearAllData() {
            list.clear();
            notifyDataSetChanged();
        }

        /**
         * Same lookup as in getView; the focus and selection listeners use it to restore the icon
         * of the selected position.
         */
        public int getIconId(int position) {
            return mCollectionImgArray.getResourceId(getItemViewType(position), 0);
        }
    }
}
