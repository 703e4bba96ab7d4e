/*
 * Drives a four-panel upgrade screen: checking, already newest, downloading and new version ready.
 * When the fragment is shown, it switches to the checking panel and posts a CheckUpgradeEvent on
 * the event bus. Later bus events move it to the newest panel or the download panel. The download
 * panel updates with each ProgressEvent. An outside call to showNewVersion stores the package path
 * and switches to the version panel. Only from there does the button post an UpgradeInstallEvent
 * for that path. Every panel change goes through updateState, so exactly one of the four layouts
 * ends up shown.
 */
package com.ixrerix.tv.cinema.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.event.CheckUpgradeEvent;
import com.ixrerix.tv.cinema.event.NewestEvent;
import com.ixrerix.tv.cinema.event.ProgressEvent;
import com.ixrerix.tv.cinema.event.UpgradeInstallEvent;
import com.ixrerix.tv.cinema.utils.DeviceUtils;
import com.ixrerix.tv.cinema.utils.EventBusHelper;
import com.ixrerix.tv.cinema.utils.ViewUtils;
import com.ixrerix.tv.cinema.widget.view.ProgressWheel;

/**
 * 升级
 */
public class UpgradeFragment extends BaseFragment {

    /**
     * The empty handleMessage means this Handler is used only for post and postDelayed. Runnables
     * therefore run on the looper of the thread that constructs the fragment, not on the thread
     * that delivered the event.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    // layout
    private View mCheckLayout;
    private View mLoadingLayout;
    private View mNewestLayout;
    private View mVersionLayout;
    // btn
    private Button mUpgradeBtn;

    private TextView mGCVersion;
    private TextView mNewVersion;

    private ProgressWheel mLoadingProgress;
    private TextView mLoadingProgressText;

    /**
     * Path of the downloaded package, set by showNewVersion. The upgrade button does nothing while
     * this is null or empty.
     */
    private String mFilePath;

    @Override
    public String getTAG() {
        return "UpgradeFragment";
    }

    @Override
    public int getFlag() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.upgrade_layout, container, false);

        initLayout();
        // Registration happens once the views exist, so bus events that reach the handlers below
        // find the layouts already bound. The matching unregister is in onDestroy.
        EventBusHelper.register(this);

        return mViewGroup;
    }

    private void initLayout() {
        mCheckLayout = mViewGroup.findViewById(R.id.upgrade_check_layout);
        mLoadingLayout = mViewGroup.findViewById(R.id.upgrade_loading_layout);
        mNewestLayout = mViewGroup.findViewById(R.id.upgrade_newest_layout);
        mVersionLayout = mViewGroup.findViewById(R.id.upgrade_version_layout);
        
        mGCVersion = (TextView) mViewGroup.findViewById(R.id.upgrade_gc_version);
        mNewVersion = (TextView) mViewGroup.findViewById(R.id.upgrade_new_version);
        mUpgradeBtn = (Button) mViewGroup.findViewById(R.id.upgrade_btn);
        
        mLoadingProgress = (ProgressWheel) mViewGroup.findViewById(R.id.upgrade_loading_progress);
        mLoadingProgressText = (TextView) mViewGroup.findViewById(R.id.upgrade_loading_progress_text);
        
        mGCVersion.setText("GC 1.0.36");

        // The install event carries the current activity and the stored path. A press before
        // showNewVersion has run is ignored.
        mUpgradeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mFilePath)) {
                    EventBusHelper.post(new UpgradeInstallEvent(getActivity(), mFilePath));
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        
        // Each time the fragment becomes visible, the check is restarted from the checking panel.
        if (!hidden) {
            checkUpgrade();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBusHelper.unregister(this);
    }

    /**
     * updateState already ignores calls before the view is inflated, so the log here is the only
     * visible sign that an early call did nothing. No check event is posted in that case.
     */
    public void checkUpgrade() {
        updateState(ShowState.CHECK);

        if (mViewGroup == null) {
            loge("checkUpgrade not init");
        } else {
            EventBusHelper.post(new CheckUpgradeEvent());
        }
    }

    public void onEvent(final NewestEvent event) {
        super.onEvent(event);

        // The 1000 ms delay keeps the checking panel on screen for about a second before the
        // newest panel replaces it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateState(ShowState.NEWEST);
            }
        }, 1000);
    }

    public void onEvent(final ProgressEvent event) {
        super.onEvent(event);
        
        // Work is hopped onto the handler thread before any view is touched. The layout switch
        // runs only when the loading layout is hidden, so only the first progress event of a
        // download animates the panel in. Later events only change the numbers.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isHide(mLoadingLayout)) {
                    updateState(ShowState.LOADING);
                }

                updateProgress(event.getProgress());
            }
        });
    }
    
    /**
     * Progress is a percentage. For example, 45 sets the wheel to 0.45 and the label to "45%".
     */
    private void updateProgress(int progress) {
        mLoadingProgress.setProgress(progress / 100f);
        mLoadingProgressText.setText(progress + "%");
    }

    /**
     * Each branch hides the other three layouts with the exit animation, setting them to GONE, and
     * then shows the chosen one with the enter animation. A new Animation is loaded for every
     * view. Before onCreateView has run, mViewGroup is null and the call does nothing.
     */
    private void updateState(ShowState state) {
        if (mViewGroup != null) {
            if (state == ShowState.CHECK) {
                ViewUtils.hideViewForAnim(mNewestLayout, AnimationUtils.loadAnimation(getActivity(), R.anim.scale_alpha_exit_anim), View.GONE);
                ViewUtils.hideViewForAnim(mLoadingLayout, AnimationUtils.loadAnimation(getActivity(), R.anim.scale_alpha_exit_anim), View.GONE);
                ViewUtils.hideViewForAnim(mVersionLayout, AnimationUtils.loadAnimation(getActivity(), R.anim.scale_alpha_exit_anim), View.GONE);
                
                ViewUtils.showViewForAnim(mCheckLayout, AnimationUtils.loadAnimation(getActivity(), R.anim.scale_alpha_in_anim));
            } else if (state == ShowState.NEWEST) {
                ViewUtils.hideViewForAnim(mCheckLayout, AnimationUtils.loadAnimation(getActivity(), R.anim.scale_alpha_exit_anim), View.GONE);
                ViewUtils.hideViewForAnim(mLoadingLayout, AnimationUtils.loadAnimation(getActivity(), R.anim.scale_alpha_exit_anim), View.GONE);
                ViewUtils.hideViewForAnim(mVersionLayout, AnimationUtils.loadAnimation(getActivity(), R.anim.scale_alpha_exit_anim), View.GONE);

                ViewUtils.showViewForAnim(mNewestLayout, AnimationUtils.loadAnimation(getActivity(), R.anim.scale_alpha_in_anim));
            } else if (state == ShowState.LOADING) {
                ViewUtils.hideViewForAnim(mNewestLayout, AnimationUtils.loadAnimation(getActivity(), R.anim.scale_alpha_exit_anim), View.GONE);
                ViewUtils.hideViewForAnim(mCheckLayout, AnimationUtils.loadAnimation(getActivity(), R.anim.scale_alpha_exit_anim), View.GONE);
                ViewUtils.hideViewForAnim(mVersionLayout, AnimationUtils.loadAnimation(getActivity(), R.anim.scale_alpha_exit_anim), View.GONE);

                ViewUtils.showViewForAnim(mLoadingLayout, AnimationUtils.loadAnimation(getActivity(), R.anim.scale_alpha_in_anim));
            } else if (state == ShowState.VERSION) {
                ViewUtils.hideViewForAnim(mNewestLayout, AnimationUtils.loadAnimation(getActivity(), R.anim.scale_alpha_exit_anim), View.GONE);
                ViewUtils.hideViewForAnim(mCheckLayout, AnimationUtils.loadAnimation(getActivity(), R.anim.scale_alpha_exit_anim), View.GONE);
                ViewUtils.hideViewForAnim(mLoadingLayout, AnimationUtils.loadAnimation(getActivity(), R.anim.scale_alpha_exit_anim), View.GONE);

                ViewUtils.showViewForAnim(mVersionLayout, AnimationUtils.loadAnimation(getActivity(), R.anim.scale_alpha_in_anim));
                // Focus moves to the button so a remote's confirm key can start the install at
                // once.
                mUpgradeBtn.requestFocus();
            }
        }
    }
    
    /**
     * Unlike the event handlers and showNewVersion, this switch runs directly on the calling
     * thread.
     */
    public void showLoading() {
        updateState(ShowState.LOADING);
    }

    public void showNewVersion(final String filePath) {
        // The path is stored before the post, so a button press is accepted as soon as this
        // returns. The posted runnable also shows the version read from the package file at that
        // path.
        mFilePath = filePath;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateState(ShowState.VERSION);
                mNewVersion.setText("GC " + DeviceUtils.getVersionNameFromApk(getActivity(), filePath));
            }
        });
    }

    /**
     * The four mutually exclusive panels that updateState can show.
     */
    private enum ShowState {
        CHECK,
        NEWEST,
        LOADING,
        VERSION
    }
}
