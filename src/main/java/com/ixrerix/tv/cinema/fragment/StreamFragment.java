/*
 * Lets the player pick a video definition from a gallery of rotated icons. updateStreamList stores
 * the definitions, builds a StreamAdapter and selects the current definition; if the view does not
 * exist yet, onCreateView later applies the adapter starting at index 0. With three or more
 * definitions the adapter reports Integer.MAX_VALUE items, and every position is reduced modulo
 * the list size, so the gallery wraps around in both directions. Selecting an item shows the
 * definition's name, and clicking passes the definition to the parent PlayerFragment's
 * changeStream.
 */
package com.ixrerix.tv.cinema.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.config.VideoConfig;
import com.ixrerix.tv.cinema.widget.view.GeneralTextView;
import com.ixrerix.tv.cinema.widget.view.StreamGalleryFlow;
import com.velreren.video.player.data.Definition;

import java.util.List;

/**
 * @Title: StreamFragment.java
 * @Package com.ixrerix.tv.cinema.fragment
 */
public class StreamFragment extends BaseFragment {
    private StreamGalleryFlow mStreamList;
    private List<Definition> mDefinitions;
    private StreamAdapter mAdapter;
    private GeneralTextView streamName;

    @Override
    public String getTAG() {
        return "StreamFragment";
    }

    @Override
    public int getFlag() {
        return 14;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.player_stream_layout, container, false);
        mStreamList = (StreamGalleryFlow) mViewGroup.findViewById(R.id.stream_list);
        streamName = (GeneralTextView) mViewGroup.findViewById(R.id.stream_name);
        mStreamList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Gallery positions wrap onto the definitions: with 3 definitions, position 15001
                // gives 15001 % 3 = 2.
                int pos = position % mDefinitions.size();
                streamName.setText(VideoConfig.DEFINITION_NAMES.get(mDefinitions.get(pos)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mStreamList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The parent fragment must be a PlayerFragment, because the cast here has no
                // check.
                int pos = position % mDefinitions.size();
                ((PlayerFragment) getParentFragment()).changeStream(mDefinitions.get(pos));
            }
        });
        if (mAdapter != null) {
            setAdapter(0);
        }
        return mViewGroup;
    }

    /**
     * The index is an offset into mDefinitions: with 4 definitions and index 1 the selection is 4
     * × 5000 + 1 = 20001, and 20001 % 4 maps back to definition 1.
     */
    private void setAdapter(int index) {
        mStreamList.setAdapter(mAdapter);
        // 从列表中部开始，便于左右循环滚动
        // A list of fewer than three does not repeat, so it starts at its own index.
        mStreamList.setSelection((mAdapter.getCount() > mDefinitions.size() ? mDefinitions.size() * 5000 : 0) + index);
    }

    public void updateStreamList(List<Definition> definitions, Definition curDefinitions) {
        mDefinitions = definitions;
        mAdapter = new StreamAdapter(getActivity(), mDefinitions);
        // Before onCreateView has run, only the list and adapter are stored.
        if (mStreamList != null) {
            int index = 0;
            for (int i = 0; i < mDefinitions.size(); i++) {
                // Definitions are matched by enum ordinal; if none matches, the selection starts
                // at index 0.
                if (definitions.get(i).ordinal() == curDefinitions.ordinal()) {
                    index = i;
                    break;
                }
            }
            setAdapter(index);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mStreamList != null) {
            mStreamList.setHidden(hidden);
        }
    }

    public class StreamAdapter extends BaseAdapter {
        private Context mContext;
        private List<Definition> definitions;

        public StreamAdapter(Context mContext, List<Definition> definitions) {
            this.mContext = mContext;
            this.definitions = definitions;
        }

        @Override
        public int getCount() {
            // Fewer than three definitions are listed once without wrapping; otherwise the count
            // is effectively unbounded for looping.
            return (definitions.size() < 3) ? definitions.size() : Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int pos = position % definitions.size();
            // A new ImageView is built on each call without reusing convertView, rotated -90
            // degrees and sized 64 by 64 pixels.
            ImageView img = new ImageView(mContext);
            img.setRotation(-90f);
            img.setLayoutParams(new Gallery.LayoutParams(64, 64));
            img.setImageResource(VideoConfig.DEFINITION_PIC_RESIDS.get(definitions.get(pos)));
            return img;
        }

    }
}
