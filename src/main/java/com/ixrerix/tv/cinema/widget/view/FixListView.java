/*
 * ListView that scrolls the selected item so its center sits at a fixed screen y, fitY. A blank
 * header and a footer, each half a screen high, give the first and last items room to reach that
 * point. The footer carries a progress wheel that showLoading() and hideLoading() toggle. The
 * internal selection listener does the scroll, then forwards to the listener given through
 * setOnItemSelectedListener.
 */
package com.ixrerix.tv.cinema.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.config.CinemaConfig;
import com.ixrerix.tv.cinema.utils.LogUtils;
import com.ixrerix.tv.cinema.utils.ViewUtils;

/**
 * 选中项滚动到固定的纵坐标fitY处，使焦点位置保持不变
 */
public class FixListView extends ListView {

	/**
	 * Screen coordinate, compared with getLocationOnScreen results; 0 or less turns scrolling off.
	 */
	private int fitY;
	private ProgressWheel mLoadingView;

	public FixListView(Context context) {
		this(context, null);
	}

	public FixListView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public FixListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Set on the superclass because the override below only stores the outside listener.
		super.setOnItemSelectedListener(new FixOnItemSelectedListener());

		// 上下各加一个HeaderView、FooterView
		View header = new View(context);
		// Half of CinemaConfig.screenHeight tall, giving the edge items room to scroll toward
		// fitY.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, CinemaConfig.screenHeight / 2);
		header.setLayoutParams(params);
		View footer = LayoutInflater.from(context).inflate(R.layout.list_footer_layout, null);
		mLoadingView = (ProgressWheel) footer.findViewById(R.id.list_loading_progress);

		footer.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, CinemaConfig.screenHeight / 2));
		this.addHeaderView(header);
		this.addFooterView(footer);
	}
	
	public void showLoading(){
		ViewUtils.setVisibility(mLoadingView, View.VISIBLE);
	}
	
	public void hideLoading(){
		ViewUtils.setVisibility(mLoadingView, View.GONE);
	}

	public void requestSelectedView() {
		View selectedView = getSelectedView();
		if (selectedView != null && fitY > 0) {
			int[] location = new int[2];
			selectedView.getLocationOnScreen(location);
			int y = location[1] + selectedView.getHeight() / 2;
			int distance = y - fitY;
			LogUtils.logi("FixListView", "distance "+distance);
			// Example: an item at screen y 500 with height 200 has its center at 600; with fitY
			// 540 the list scrolls 60 px over 300 ms.
			smoothScrollBy(distance, 300);
		}
	}

	private OnItemSelectedListener mOnItemSelectedListener;

	public class FixOnItemSelectedListener implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Scrolls only when fitY is set and there is a view; the outside listener is called
			// either way.
			if (view != null && fitY > 0) {
				int y;
				// 选中项中心滚动到fitY处
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				y = location[1] + view.getHeight() / 2;
				int distance = y - fitY;
				smoothScrollBy(distance, 300);
			}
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

	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener l) {
		// Only stores the listener, so the internal one stays installed and keeps scrolling.
		mOnItemSelectedListener = l;
	}

	public void setFitY(int fitY) {
		this.fitY = fitY;
	}
}
