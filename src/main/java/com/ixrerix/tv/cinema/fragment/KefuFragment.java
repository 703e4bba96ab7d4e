/*
 * Builds its view from a static layout and keeps it in mViewGroup, where BaseFragment's
 * onStatusChanged looks for an error_view container. It loads no data.
 */
package com.ixrerix.tv.cinema.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrerix.tv.cinema.R;

/**
 * 客服: the customer service panel inside PersonFragment; it only shows kefu_layout.
 */
public class KefuFragment extends BaseFragment {

    @Override
    public String getTAG() {
        return "KefuFragment";
    }

    @Override
    public int getFlag() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.kefu_layout, container, false);
        return mViewGroup;
    }
}
