/*
 * Shows the trailers of one content item in a horizontal Gallery and opens the player for the one
 * clicked. The content id comes in through the constructor; onCreateView inflates the layout,
 * requests the trailer list through DataHelper and, when the response arrives, builds
 * PrevueGalleryAdapter over its list and sets it on the gallery. Each gallery item shows a name, a
 * duration and a cached poster, and onDestroy cancels requests made with this fragment.
 */
package com.ixrerix.tv.cinema.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.dao.model.ContentInfo;
import com.ixrerix.tv.cinema.dao.model.PrevueInfo;
import com.ixrerix.tv.cinema.dao.model.PrevueList;
import com.ixrerix.tv.cinema.dao.net.DataHelper;
import com.ixrerix.tv.cinema.dao.rule.FilmType;
import com.ixrerix.tv.cinema.imageaware.BackgroundImageViewAware;
import com.ixrerix.tv.cinema.utils.DateTimeUtils;
import com.ixrerix.tv.cinema.utils.EventBusHelper;
import com.ixrerix.tv.cinema.utils.IntentUtils;
import com.ixrerix.tv.cinema.widget.adapter.holder.DetailPrevueGridViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 予告片列表
 */
public class PrevueListFragment extends BaseFragment
{
    private Gallery mGallery;
    private PrevueGalleryAdapter mAdapter;
    private String mContentId;

    /**
     * Leaves mContentId null; Android uses this constructor when it recreates a fragment, so an id
     * given to the other constructor is not restored in that case.
     */
    public PrevueListFragment()
    {
    }

    /**
     * The lint check on non-default fragment constructors is suppressed; the id is kept only in
     * the field, not in the fragment's arguments.
     */
    @SuppressLint("ValidFragment")
    public PrevueListFragment(String contentId)
    {
        this.mContentId = contentId;
    }

    @Override
    public String getTAG()
    {
        return "DetailPrevueFragment";
    }

    @Override
    public int getFlag()
    {
        return 3;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.detail_prevue_list_layout,
                container, false);
        mGallery = (Gallery) mViewGroup.findViewById(R.id.detail_prevue_gallery);
        // The click listener reads mAdapter, which is only assigned when the response arrives, so
        // clicks depend on the adapter having been set.
        initData();
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                PrevueInfo info = mAdapter.getItem(position);
                // A ContentInfo is built from the trailer's album id, tv id and name with true as
                // the last argument, and handed to the player activity.
                IntentUtils.jumpToPlayActivity(getActivity(),
                        new ContentInfo(info.getCpAlbumId(), info.getTvId(), info
                                .getTvName(), true));
            }
        });
        return mViewGroup;
    }

    public int getCount()
    {
        // 0 until onCreateView has created the gallery.
        return mGallery == null ? 0 : mGallery.getCount();
    }

    private void initData()
    {
        // The fragment itself is passed with the id, the same object onDestroy later gives to
        // cancelAll.
        DataHelper.getPrevueList(this, mContentId,
                new DataHelper.OnResponseListener<PrevueList>()
                {
                    @Override
                    public void onResponse(PrevueList data)
                    {
                        logi("getPrevueList succ " + data);
                        // Each successful response replaces any earlier adapter; errors are only
                        // logged and leave the gallery as it was.
                        mAdapter = new PrevueGalleryAdapter(getActivity(), data
                                .getList());
                        mGallery.setAdapter(mAdapter);
                    }

                    @Override
                    public void onError(Throwable error)
                    {
                        loge("getPrevueList error " + error);
                    }
                });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBusHelper.unregister(this);
        DataHelper.cancelAll(this);
    }

    private static class PrevueGalleryAdapter extends BaseAdapter
    {
        private List<PrevueInfo> list;
        private Context mContext;
        private LayoutInflater mLayoutInflater;
        private DisplayImageOptions mOptions;

        public PrevueGalleryAdapter(Context context, List<PrevueInfo> prevueList)
        {
            mContext = context;
            mLayoutInflater = LayoutInflater.from(mContext);
            list = prevueList;

            // Posters are cached in memory and on disk, and vloading is shown both while loading
            // and on failure.
            mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(false)
                    .showImageOnLoading(R.drawable.vloading)
                    .showImageOnFail(R.drawable.vloading).build();
        }

        @Override
        public int getCount()
        {
            // A null list counts as empty.
            return list == null ? 0 : list.size();
        }

        @Override
        public PrevueInfo getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public int getViewTypeCount()
        {
            // Reports one view type per FilmType value.
            return FilmType.values().length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            DetailPrevueGridViewHolder viewHolder;
            // Rows are inflated once and their child views kept in a DetailPrevueGridViewHolder
            // tag, so recycled rows skip findViewById.
            if (convertView == null)
            {
                viewHolder = new DetailPrevueGridViewHolder();
                convertView = mLayoutInflater.inflate(
                        R.layout.detail_prevue_gallery_item_layout, parent,
                        false);
                viewHolder.img = (ImageView) convertView
                        .findViewById(R.id.detail_prevue_item_poster_img);
                viewHolder.name = (TextView) convertView
                        .findViewById(R.id.detail_prevue_item_name_text);
                viewHolder.duration = (TextView) convertView
                        .findViewById(R.id.detail_prevue_item_duration_text);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (DetailPrevueGridViewHolder) convertView.getTag();
            }

            PrevueInfo info = getItem(position);
            viewHolder.name.setText(info.getTvName());
            // Duration is set only for a positive length; the seconds become milliseconds, e.g. 95
            // becomes 95000, before formatting with the mm:ss pattern.
            if (info.getTimeLength() > 0)
            {
                viewHolder.duration.setText(DateTimeUtils.formatTime(
                        info.getTimeLength() * 1000l, "mm:ss"));
            }

            // The poster URL is loaded into a BackgroundImageViewAware that wraps the row's image
            // view, using the shared options.
            ImageLoader.getInstance().displayImage(info.getTvHorpic(),
                    new BackgroundImageViewAware(viewHolder.img), mOptions);

            // The enabled state comes from isEnabled, which this adapter does not override, so
            // BaseAdapter's default applies.
            convertView.setEnabled(isEnabled(position));
            return convertView;
        }
    }
}
