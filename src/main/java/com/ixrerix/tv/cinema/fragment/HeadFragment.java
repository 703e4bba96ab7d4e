/*
 * Shows network status in the header: an icon whose image level follows the connection state, and
 * a light indicator that switches with it. The state is read once when the view is built. After
 * that it is updated from each NetWorkChangeEvent received between the event-bus registration in
 * onCreate and the unregistration in onDestroy.
 */
package com.ixrerix.tv.cinema.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.event.NetWorkChangeEvent;
import com.ixrerix.tv.cinema.utils.EventBusHelper;
import com.ixrerix.tv.cinema.utils.NetUtils;

public class HeadFragment extends BaseFragment {

    private ImageView mNetImg,lightIndicator;
   
    @Override
    public String getTAG() {
        return "HeadFragment";
    }
    @Override
    public int getFlag() {
        return 5;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mViewGroup = (ViewGroup)inflater.inflate(R.layout.main_head_layout, container, false);
        initLayout();
        return mViewGroup;
    }
    
    private void initLayout() {
        mNetImg = (ImageView)mViewGroup.findViewById(R.id.head_network_img);
        lightIndicator=(ImageView) mViewGroup.findViewById(R.id.header_light_indicator);
        changeNetState(NetUtils.getConnectState(getActivity()));
    }

    /**
     * The null checks cover events delivered before the view is inflated. The network icon takes
     * the state itself as its level, while the indicator shows level 1 only for state 0 and level
     * 0 otherwise.
     */
    private void changeNetState(int state) {
        if (mNetImg != null) {
            mNetImg.setImageLevel(state);
        }
        if(lightIndicator!=null){
        	lightIndicator.setImageLevel(state==0?1:0);
        }
    }
    

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    public void onEvent(NetWorkChangeEvent event) {
        super.onEvent(event);
        changeNetState(event.getState());
    }
}
