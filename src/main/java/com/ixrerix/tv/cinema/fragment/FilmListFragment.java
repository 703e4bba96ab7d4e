/*
 * Shows a looping gallery of films, either the hot list or the prevue list chosen by isHot, and
 * hands the chosen film to the listener as PlayData. Data comes from setData or from a reload
 * triggered by FilmListDataUpdateEvent. Both paths go through initData, which fills in default
 * data when none is usable. Selecting an item restarts a five-second timer on mHandler that hides
 * the fragment, and next steps the gallery forward for automatic playback.
 */
package com.ixrerix.tv.cinema.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.common.PlayData;
import com.ixrerix.tv.cinema.dao.model.FilmInfo;
import com.ixrerix.tv.cinema.dao.model.FilmList;
import com.ixrerix.tv.cinema.dao.net.DataHelper;
import com.ixrerix.tv.cinema.event.FilmListDataUpdateEvent;
import com.ixrerix.tv.cinema.event.FilmNextEvent;
import com.ixrerix.tv.cinema.utils.EventBusHelper;
import com.ixrerix.tv.cinema.widget.adapter.FilmImageAdapter;
import com.ixrerix.tv.cinema.widget.view.FilmGalleryFlow;

import java.util.List;

public class FilmListFragment extends BaseFragment {

	/**
	 * The flag also picks the layout, tag, flag value, hide animation and request type; the
	 * no-argument constructor leaves it true.
	 */
	private boolean isHot=true;//是否是热门首播
	private FilmList mData;//数据
	private List<FilmInfo> mFilmList;
	private FilmImageAdapter mAdapter;
	private FilmGalleryFlow mFilmGallery;
	private TextView mItemText;
	private ImageView playIcon;
	private Animation leftInAnim;
	
	private final int HIDE_DELAY_MILLIS=5000;
	private final int HIDE=0;
	
	/**
	 * Counts the advances made by next(); a FilmNextEvent with the same isHot resets it to 0.
	 */
	private int curIndex;

	@Override
	public String getTAG() {
		return isHot ? "FilmlistFragment" : "PrevueFilmlistFragment";
	}

	@Override
	public int getFlag() {
		return isHot ? 4 : 13;
	}

	@SuppressLint("ValidFragment")
	public FilmListFragment(boolean isHot) {
		this.isHot = isHot;
	}

	public FilmListFragment() {
		curIndex = 0;
	}

	public void setData(FilmList data) {
		this.mData = data;
		if (mFilmGallery != null) {
			initData();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBusHelper.register(this);
	}
	
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the fragment.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==HIDE){
				// Skips the hide when the fragment is already hidden by the time the timer fires.
				if(!isHidden()){
					if(listener!=null)
						listener.hideFragment(getFlag(),isHot?R.anim.translatex_left_out:R.anim.translatex_right_out);
				}
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mViewGroup = (ViewGroup) inflater.inflate(isHot ? R.layout.film_list_layout_left
				: R.layout.film_list_layout_right, container, false);
		mFilmGallery = (FilmGalleryFlow) mViewGroup.findViewById(R.id.film_list);
		mItemText = (TextView) mViewGroup.findViewById(R.id.film_item_text);
		playIcon=(ImageView) mViewGroup.findViewById(R.id.film_ic_play);
		leftInAnim=AnimationUtils.loadAnimation(getActivity(), R.anim.translatex_left_in);
		mFilmGallery.setAnimationDuration(500);
		mFilmGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The gallery reports positions in a large repeating range, so the modulo maps
				// back into the list; play receives a 1-based position.
				int pos = position % mFilmList.size();
				play(mFilmList.get(pos), (pos+1));
				// A click hides the fragment at once instead of waiting for the timer.
				mHandler.sendEmptyMessage(HIDE);
			}
		});

		mFilmGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Removing the pending message first keeps at most one hide queued, so each new
				// selection restarts the full delay.
				mHandler.removeMessages(HIDE);	
				mHandler.sendEmptyMessageDelayed(HIDE, HIDE_DELAY_MILLIS);
				FilmInfo filmInfo = mFilmList.get(position % mFilmList.size());
				playIcon.startAnimation(leftInAnim);
				mItemText.setVisibility(View.GONE);
				mItemText.setText(isHot?filmInfo.getContentName():filmInfo.getPreContentName());
				// The name is hidden and then shown again 100 ms later, while the play icon
				// animates in.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mItemText.setVisibility(View.VISIBLE);
					}
				}, 100l);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		initData();
		return mViewGroup;
	}

	
	/**
	 * 播放选中的影片
	 */
	private void play(FilmInfo filmInfo,int pos){
        PlayData playData=new PlayData(false);
        playData.setIsHot(isHot);
        playData.setPos(pos);
        playData.setPreContentId(filmInfo.getPreContentId());
        // Only hot films carry a content id; prevue playback gets the prevue id alone.
        playData.setContentId(isHot?filmInfo.getContentId():null);
        playData.setContentName(filmInfo.getPreContentName());
        if(listener!=null)
            listener.startPlay(playData);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(mFilmGallery!=null){
			mFilmGallery.setHidden(hidden);
		}
		if(!hidden){
			mHandler.removeMessages(HIDE);	
			mHandler.sendEmptyMessageDelayed(HIDE, HIDE_DELAY_MILLIS);
		}
	}

	@Override
	public void onDestroy() {
		// Clearing messages before destruction stops a pending hide or name reveal from running
		// afterwards.
		mHandler.removeCallbacksAndMessages(null);
		EventBusHelper.unregister(this);
		DataHelper.cancelAll(this);
		super.onDestroy();
	}

	/**
	 * checkData creates default data when mData is null or its list is missing or empty, and it
	 * returns false in every branch, so the body always runs.
	 */
	private synchronized void initData() {
		if (!checkData()) {
			mFilmList = mData.getContentList();
			mAdapter = new FilmImageAdapter(getActivity(), mFilmList, isHot);
			mFilmGallery.setAdapter(mAdapter);
			// Starts far into the repeating range so the user can scroll either way: with 4 films
			// the selection is 20000, and 20000 % 4 = 0, which is the first film.
			mFilmGallery.setSelection(mFilmList.size() * 5000);// 设置初始化位置
			// Hot lists start playing the first film as soon as data is bound.
			if(isHot){
				play(mFilmList.get(0),1);
			}
		}
	}

	public boolean checkData() {
		if (mData == null) {
			mData = new FilmList();
			mData.createData();
		} else if (mData.getContentList() == null || mData.getContentList().size() == 0) {
			mData.createData();
		}
		return false;
	}

	public void next() {
		// Advances while curIndex is at most the list size: with 3 films, curIndex values 0
		// through 3 pass, so four steps run before a reset.
		if (mFilmGallery != null && curIndex<=mFilmList.size()) {
			curIndex++;
			int position = mFilmGallery.getSelectedItemPosition();
			mFilmGallery.setSelection(position + 1);
			int pos = (position+1) % mFilmList.size();
			play(mFilmList.get(pos), (pos+1));
		}
	}

	public void onEvent(FilmListDataUpdateEvent event) {
		super.onEvent(event);
		// Posted so the request starts on the handler's thread instead of the thread that delivers
		// the event.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				getContentList();
			}
		});

	}
	
	private void getContentList(){
		// Request type 1 for the hot list, 2 for the prevue list.
		DataHelper.getContentList(this, isHot ? 1 : 2, new DataHelper.OnResponseListener<FilmList>() {

			@Override
			public void onResponse(FilmList data) {
				logi("getContentList succ " + data);
				mData=data;
				initData();
			}

			@Override
			public void onError(Throwable error) {
				loge("getContentList error " + error);
			}
		});
	}

	public void onEvent(FilmNextEvent event) {
		super.onEvent(event);
		if(event.isHot()==isHot){
			curIndex=0;
		}
	}

}
