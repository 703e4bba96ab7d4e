/*
 * Shows the prevue clips for one content id in a grid and opens playback for the clip that is
 * clicked. The view is inflated first and then the prevue list is requested through DataHelper.
 * When the response arrives, a new PrevueGridAdapter is set on the grid, so the grid stays empty
 * until then. PrevueGridAdapter binds each PrevueInfo's name, duration and poster using a cached
 * view holder. On destroy the fragment leaves the event bus and cancels its pending requests.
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
import android.widget.GridView;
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

public class DetailPrevueFragment extends BaseFragment{

	/**
	 * Content id sent with the prevue request; it stays null when the no-argument constructor is
	 * used.
	 */
	private String mContentId;
	private GridView mGridView;
	private PrevueGridAdapter mAdapter;
	
	public DetailPrevueFragment(){}
	
	/**
	 * The id is kept only in a field, not in arguments, so a fragment rebuilt through the
	 * no-argument constructor comes back with a null id.
	 */
	@SuppressLint("ValidFragment")
	public DetailPrevueFragment(String id){
		this.mContentId=id;
	}
	
	@Override
	public String getTAG() {
		return "DetailPrevueFragment";
	}

	@Override
	public int getFlag() {
		return 3;
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mViewGroup = (ViewGroup)inflater.inflate(R.layout.detail_film_prevue_layout, container, false);
        mGridView=(GridView) mViewGroup.findViewById(R.id.detail_prevue_gridview);
        // The request goes out before the click listener is attached, but the adapter is only set
        // on the response, so a click can reach mAdapter only once it exists.
        initData();
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PrevueInfo info=mAdapter.getItem(position);
				// Builds the content to play from the clicked item's album id, tv id and name,
				// passing false as the last flag.
				IntentUtils.jumpToPlayActivity(getActivity(),new ContentInfo(info.getCpAlbumId(), info.getTvId(), info.getTvName(),false));
			}
        });
        return mViewGroup;
    }
    
    /**
     * Counts the items the grid currently shows; it is 0 before the view exists or before a
     * response has set an adapter.
     */
    public int getCount(){
    	return mGridView==null?0:mGridView.getCount();
    }
    
	private void initData() {
		getPrevueList();
	}
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        // Cancels the requests this fragment started, so a late response cannot touch the grid
        // after destruction.
        DataHelper.cancelAll(this);
    }
    
    private void getPrevueList(){
		DataHelper.getPrevueList(this, mContentId, new DataHelper.OnResponseListener<PrevueList>() {

			@Override
			public void onResponse(PrevueList data) {
				logi("getPrevueList succ " + data);
				// Each response replaces any earlier adapter; a null list gives an empty grid
				// because getCount checks for null.
				mAdapter=new PrevueGridAdapter(getActivity(), data.getList());
				mGridView.setAdapter(mAdapter);
			}

			@Override
			public void onError(Throwable error) {
				loge("getPrevueList error " + error);
			}
		});
    }
    
    private static class PrevueGridAdapter extends BaseAdapter{

    	private Context mContext;
    	private LayoutInflater mLayoutInflater;
    	private List<PrevueInfo> list;
        private DisplayImageOptions mOptions;
    	
    	public PrevueGridAdapter(Context context,List<PrevueInfo> prevueList){
    		mContext=context;
    		mLayoutInflater=LayoutInflater.from(mContext);
    		list=prevueList;
            // These options are shared by every poster: cached in memory and on disk, with the
            // same loading drawable shown while loading and on failure.
            mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(false)
            .showImageOnLoading(R.drawable.vloading)
            .showImageOnFail(R.drawable.vloading)
            .build();
    	}
    	@Override
    	public int getCount() {
    		return list == null ? 0 : list.size();
    	}

    	@Override
    	public PrevueInfo getItem(int position) {
    		return list.get(position);
    	}

    	@Override
    	public long getItemId(int position) {
    		return position;
    	}
    	
        @Override
        public int getViewTypeCount() {
            return FilmType.values().length;
        }

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		// Reuses the holder stored in a recycled view's tag, so findViewById runs only when a
    		// cell is first inflated.
    		DetailPrevueGridViewHolder viewHolder = null;
    		if (convertView == null) {
    			viewHolder = new DetailPrevueGridViewHolder();
    			convertView = mLayoutInflater.inflate(R.layout.detail_prevue_item_layout, parent, false);
    			viewHolder.img = (ImageView) convertView.findViewById(R.id.detail_prevue_item_poster_img);
    			viewHolder.name = (TextView) convertView.findViewById(R.id.detail_prevue_item_name_text);
    			viewHolder.duration = (TextView) convertView.findViewById(R.id.detail_prevue_item_duration_text);
    			convertView.setTag(viewHolder);
    		} else {
    			viewHolder = (DetailPrevueGridViewHolder) convertView.getTag();
    		}
    		PrevueInfo info=getItem(position);
    		viewHolder.name.setText(info.getTvName());
    		// Duration is shown only for a positive length; the length is multiplied by 1000
    		// before formatting as mm:ss, so a length of 95 is passed as 95000.
    		if(info.getTimeLength()>0){
    			viewHolder.duration.setText(DateTimeUtils.formatTime(1000*info.getTimeLength(), "mm:ss"));
    		}
    		ImageLoader.getInstance().displayImage(info.getTvHorpic(), new BackgroundImageViewAware(viewHolder.img), mOptions);
    		// BaseAdapter reports every position as enabled unless isEnabled is overridden, so
    		// each cell stays enabled.
    		convertView.setEnabled(isEnabled(position));
    		return convertView;
    	}

	}
	

}
