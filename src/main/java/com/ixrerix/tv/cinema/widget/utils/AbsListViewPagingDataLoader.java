/*
 * Drives page-by-page loading for an AbsListView. Binding installs an internal item-selected
 * listener, start() asks the LoaderListener for a page, and the caller reports each result with
 * loadCompleted() or loadFailed(). loadCompleted() keeps requesting pages until mPreLoadPageCount
 * pages are loaded. After that, a page is requested only when the selection comes within one page
 * of the list's end. mIsPending blocks a second request while one is out, and the total and page
 * size passed to loadCompleted() decide when the last page has been reached.
 */
package com.ixrerix.tv.cinema.widget.utils;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

/**
 * 将数据加载的代码尽量收敛在AbsListView中。保持代码简洁，可以避免对AbsListView的OnScrollListener或者OnItemSelectedListener的粗暴覆写。<br>
 * 降低构件和外层的耦合。<br>
 */
public class AbsListViewPagingDataLoader {
    /**
     * 默认提前加载前几页数据,不能小于1
     */
    private final int DEFAULT_PRELOAD_PAGE_CNT = 2;

    /**
     * 提前多少页加载数据
     */
    private int mPreLoadPageCount = DEFAULT_PRELOAD_PAGE_CNT;
    /**
     * 最近一次加载的数据的位置
     */
    private int mCurrentLoadPageNo = 1;

    /**
     * Set only when a request actually reaches a listener, and cleared by loadCompleted(),
     * loadFailed() or reset(); while true, selection changes request nothing.
     */
    private boolean mIsPending;

    private AdapterView.OnItemSelectedListener mOnItemSelectedListener;

    private AbsListView mListView;

    /**
     * Null until the first loadCompleted(); while null the limit check never ends loading, and a
     * null page size keeps shouldLoadMoreData() false.
     */
    private Integer mTotal;
    private Integer mPageSize;

    private Integer mPageNo;

    private LoaderListener mLoaderListener;

    public AbsListViewPagingDataLoader() {
    }

    public AbsListViewPagingDataLoader(AbsListView listView) {
        mListView = listView;
        setOnItemSelectedListener();
    }

    public AbsListViewPagingDataLoader bind(AbsListView listView) {
        mListView = listView;
        setOnItemSelectedListener();
        return this;
    }

    /**
     * 设置外部的OnItemSelectedListener，由内部监听转发回调
     *
     * @param onItemSelectedListener
     * @return
     */
    public AbsListViewPagingDataLoader setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
        return this;
    }

    /**
     * Needs mListView set; each call replaces whatever selection listener the list already had.
     */
    private void setOnItemSelectedListener() {
        //在列表上安装内部监听：按需加载下一页，并转发给外部设置的监听
        mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //总数据<=页size，说明没有页码概念，即不需要处理分页数据
                if (!mIsPending && !isReachLimition()) {
                    // Fires when at most one page of rows lies after the selection: with 40 rows
                    // and page size 20, position 19 leaves 20 rows and loads, position 18 leaves
                    // 21 and does not.
                    if (shouldLoadMoreData(position)) {
                        //选中项距列表末尾不超过一页时，加载下一页
                        loadData(mCurrentLoadPageNo + 1);
                    }
                }
                // Forwarding happens whether or not a page was requested.
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onItemSelected(parent, view, position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onNothingSelected(parent);
                }
            }
        });
    }

    private boolean isReachLimition() {
        // Page count is computed in float and rounded up: with 45 items and page size 20,
        // ceil(2.25) is 3, so loading stops once page 3 is loaded.
        return mTotal != null && mPageSize != null && Math.ceil(1.0f * mTotal / mPageSize) <= mCurrentLoadPageNo;
    }

    //如果是在开始的时候提前加载了n页数据，在这里直接无视掉了
    private boolean shouldLoadMoreData(int position) {
        //TODO 这里是否有必要要求下载到最后一个？
        return mCurrentLoadPageNo >= mPreLoadPageCount && mPageSize != null && mListView.getCount() - position - 1 <= mPageSize;
    }

    /**
     * With a count below 1, start() requests nothing; the preload chain in loadCompleted() stops
     * once this many pages are loaded.
     */
    public AbsListViewPagingDataLoader setPreLoadPageCount(int preLoadPageCount) {
        mPreLoadPageCount = preLoadPageCount;
        return this;
    }

    /**
     * @param total    数据总数 (为了方便数据加载，即使总页数是1也最好设置）
     * @param pageSize 单页数据大小
     * @param pageNo   当前页
     * @return
     */
    public AbsListViewPagingDataLoader loadCompleted(int total, int pageSize, int pageNo) {
        mTotal = total;
        mPageSize = pageSize;
        mPageNo = pageNo;

        // The reported page number becomes the latest loaded page, so it decides which page is
        // requested next.
        mCurrentLoadPageNo = mPageNo;
        mIsPending = false;
        //预加载阶段：未到达预加载页数时继续加载下一页
        if (!isReachLimition() && mCurrentLoadPageNo + 1 <= mPreLoadPageCount) {
            // With the default count of 2, page 2 is requested after page 1 arrives; after page 2
            // arrives, 3 <= 2 fails and later pages wait for the selection.
            loadData(mCurrentLoadPageNo + 1);
        }
        return this;
    }

    /**
     * The loaded page number is kept, so once preloading is over the next selection near the end
     * asks for the same page again.
     */
    public AbsListViewPagingDataLoader loadFailed() {
        mIsPending = false;
        return this;
    }

    /**
     * 根据条件重新设置参数
     */
    public AbsListViewPagingDataLoader reset() {
        // Keeps the listener, the bound list and the preload count; call start() afterwards to
        // request page 1 again.
        mCurrentLoadPageNo = 1;
        mPageNo = null;
        mPageSize = null;
        mTotal = null;
        mIsPending = false;
        return this;
    }

    /**
     * Requests the current page, not the next one, so right after construction or reset() it asks
     * for page 1.
     */
    public AbsListViewPagingDataLoader start() {
        if (mCurrentLoadPageNo <= mPreLoadPageCount) {
            loadData(mCurrentLoadPageNo);
        }
        return this;
    }

    private void loadData(int pageNo) {
        if (mLoaderListener != null) {
            // The flag is set before the callback so that a listener calling loadCompleted()
            // synchronously has its cleared state kept, not overwritten.
            mIsPending = true;
            mLoaderListener.onLoadData(pageNo);
        }
    }

    public AbsListViewPagingDataLoader setLoaderListener(LoaderListener loaderListener) {
        mLoaderListener = loaderListener;
        return this;
    }

    public static class SimpleLoaderListener implements LoaderListener {
        @Override
        public void onLoadData(int pageNo) {
        }
    }

    public interface LoaderListener {
        public void onLoadData(int pageNo);
    }

}
