/*
 * Fills the details page's TextViews from mVideoInfo once the layout is inflated. onCreateView
 * inflates the layout, initLayout looks up each view, and initData then writes each non-empty
 * field after its label.
 */
package com.ixrerix.tv.cinema.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.dao.model.VideoInfo;
import com.ixrerix.tv.cinema.dao.net.DataHelper;
import com.ixrerix.tv.cinema.utils.EventBusHelper;

/**
 * Shows the text details of one VideoInfo. The video must be passed through the one-argument
 * constructor, or initData leaves the layout's default text.
 */
public class DetailFragment extends BaseFragment {

	private VideoInfo mVideoInfo;
	private TextView titleText;
	private TextView directorText;
	private TextView writerText;
	private TextView actorsText;
	private TextView typeText;
	private TextView countryText;
	private TextView languageText;
	private TextView durationText;
	private TextView detailText;

	/**
	 * The no-argument constructor lets the framework recreate the fragment. A fragment made this
	 * way has no VideoInfo and keeps the layout's text.
	 */
	public DetailFragment() {
		super();
	}

	/**
	 * Lint flags fragments with non-default constructors, and that warning is suppressed here.
	 * When the framework recreates the fragment it uses the no-argument constructor instead, so
	 * this argument is not restored.
	 */
	@SuppressLint("ValidFragment")
	public DetailFragment(VideoInfo videoInfo) {
		mVideoInfo = videoInfo;
	}

	@Override
	public String getTAG() {
		return "DetailFilmFragment";
	}

	@Override
	public int getFlag() {
		// Flag 2 identifies this page; CollectionFragment uses 1.
		return 2;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mViewGroup = (ViewGroup) inflater.inflate(
				R.layout.detail_film_detail_layout, container, false);
		initLayout();
		return mViewGroup;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusHelper.unregister(this);
		DataHelper.cancelAll(this);
	}

	private void initLayout() {
		titleText = (TextView) mViewGroup
				.findViewById(R.id.detail_film_title_text);
		directorText = (TextView) mViewGroup
				.findViewById(R.id.detail_film_director_text);
		writerText = (TextView) mViewGroup
				.findViewById(R.id.detail_film_writer_text);
		actorsText = (TextView) mViewGroup
				.findViewById(R.id.detail_film_actors_text);
		typeText = (TextView) mViewGroup
				.findViewById(R.id.detail_film_type_text);
		countryText = (TextView) mViewGroup
				.findViewById(R.id.detail_film_country_text);
		languageText = (TextView) mViewGroup
				.findViewById(R.id.detail_film_language_text);
		durationText = (TextView) mViewGroup
				.findViewById(R.id.detail_film_duration_text);
		detailText = (TextView) mViewGroup
				.findViewById(R.id.detail_film_detail_text);
		// initData writes into every view looked up above, so it has to run after those lookups.
		initData();
	}

	private void initData() {
		if (mVideoInfo == null) {
			return;
		}

		// The title is set even when empty; every other field keeps the layout's text when its
		// value is empty.
		titleText.setText(mVideoInfo.getShortDescription());
		if (!TextUtils.isEmpty(mVideoInfo.getDirector())) {
			// Each value is written after its label, with trailing tabs to space the fields apart.
			directorText.setText("导演 : " + mVideoInfo.getDirector() + "\t\t\t\t");
		}
		if (!TextUtils.isEmpty(mVideoInfo.getScriptWriter())) {
			writerText.setText("编剧 : " + mVideoInfo.getScriptWriter() + "\t\t\t\t");
		}
		if (!TextUtils.isEmpty(mVideoInfo.getMainactor())) {
			actorsText.setText("主演 : " + mVideoInfo.getMainactor() + "\t\t\t\t");
		}
		if (!TextUtils.isEmpty(mVideoInfo.getType())) {
			typeText.setText("类型 : " + mVideoInfo.getType() + "\t\t\t\t");
		}
		if (!TextUtils.isEmpty(mVideoInfo.getArea())) {
			countryText.setText("制片地区 : " + mVideoInfo.getArea() + "\t\t\t\t");
		}
		if (!TextUtils.isEmpty(mVideoInfo.getLanguage())) {
			languageText.setText("语言 : " + mVideoInfo.getLanguage() + "\t\t\t\t");
		}
		// The time length is divided by 60 in whole numbers: 5430 gives 90 minutes, and 59 gives
		// 0.
		if (mVideoInfo.getTimeLength() > 0) {
			long duration = mVideoInfo.getTimeLength() / 60;
			durationText.setText("片长 : " + duration + " 分钟\t\t\t\t");
		}
		if (!TextUtils.isEmpty(mVideoInfo.getContentDescription())) {
			detailText.setText(mVideoInfo.getContentDescription());
		}
	}
}
