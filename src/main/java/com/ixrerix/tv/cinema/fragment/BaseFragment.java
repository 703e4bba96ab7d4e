package com.ixrerix.tv.cinema.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.common.PlayData;
import com.ixrerix.tv.cinema.config.CinemaConfig;
import com.ixrerix.tv.cinema.event.BaseEvent;
import com.ixrerix.tv.cinema.utils.LogUtils;
import com.ixrerix.tv.cinema.utils.SharedPfsUtil;

/**
 * Base of the app's fragments.
 * <ul>
 * <li>mFragmentManager is this fragment's CHILD fragment manager, set in onAttach, so it is
 * ready before onCreateView runs; showFragment/hideFragment/isShow(Fragment) work on it.</li>
 * <li>listener is the host's {@link FragmentListener}: taken from the activity on attach when it
 * implements it, or set with setListener.</li>
 * <li>status: 1 data shown, 2 empty or failed, 3 logged out. Any status other than 1 shows an
 * ErrorFragment (mErrorFragment, error flag = getFlag()) in the layout's R.id.error_view
 * container; status 1 hides it.</li>
 * </ul>
 * It does not register on the event bus; subclasses that listen register themselves and call
 * super.onEvent(event).
 */
public abstract class BaseFragment extends Fragment {

    /**
     * What the fragments ask of the screen that hosts them (MainActivity).
     */
    public interface FragmentListener {
        /** hide the fragment with this flag (see getFlag) using the exit animation animRes */
        void hideFragment(int flag, int animRes);

        /** play a film or trailer in the host's player */
        void startPlay(PlayData data);

        /** open the login (person) page */
        void toLoginPage();

        /** the trailer of the hot (true) or prevue (false) list ended: play the next one */
        void next(boolean isHot);
    }

    protected ViewGroup mViewGroup;

    /** the child fragment manager */
    protected FragmentManager mFragmentManager;

    /**
     * onDestroy clears this handler, so work posted to it never runs on a destroyed fragment.
     */
    protected Handler mMainHandler = new Handler(Looper.getMainLooper());

    /** preferences "com.ixrerix.tv.cinema", the file CinemaUser writes */
    protected SharedPfsUtil mSharedPfsUtil;

    /** true between onPause and the next onResume; false until the first onPause */
    protected boolean isPause = false;

    protected ErrorFragment mErrorFragment;

    protected FragmentListener listener;

    /**
     * Starts at 0, so the first setStatus with any non-zero value always runs onStatusChanged.
     */
    private int status;

    /**
     * Tag used by logi and loge.
     */
    public abstract String getTAG();

    /**
     * Flag passed to ErrorFragment.setError.
     */
    public abstract int getFlag();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Child manager, so showFragment/hideFragment act on fragments nested in this one, not on
        // the activity's.
        mFragmentManager = getChildFragmentManager();
        mSharedPfsUtil = new SharedPfsUtil(context, CinemaConfig.USER_DATA);
        // A listener set earlier through setListener wins over the host activity.
        if (listener == null && context instanceof FragmentListener) {
            listener = (FragmentListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logi("onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending Runnable and message of mMainHandler.
        mMainHandler.removeCallbacksAndMessages(null);
        logi("onDestroy");
    }

    public void setListener(FragmentListener listener) {
        this.listener = listener;
    }

    public void setStatus(int status) {
        // Repeating the current status does nothing.
        if (this.status != status) {
            this.status = status;
            onStatusChanged(status);
        }
    }

    public int getStatus() {
        return status;
    }

    /**
     * Shows the error page for every status but 1, hides it for 1.
     */
    protected void onStatusChanged(int status) {
        logi("onStatusChanged " + status);
        if (status != 1) {
            if (mErrorFragment == null) {
                // Without the inflated view or its error_view container, no error page is added.
                // The status is still stored, so setting the same value again will not retry.
                if (mViewGroup == null || mViewGroup.findViewById(R.id.error_view) == null) {
                    return;
                }
                mErrorFragment = new ErrorFragment();
                mErrorFragment.setError(getFlag());
                // commitAllowingStateLoss lets this run after state is saved. The added page may
                // then be missing after a restore.
                mFragmentManager.beginTransaction().add(R.id.error_view, mErrorFragment)
                        .commitAllowingStateLoss();
            } else {
                mErrorFragment.setError(getFlag());
                showFragment(mErrorFragment, 0);
            }
        } else if (mErrorFragment != null) {
            hideFragment(mErrorFragment, 0);
        }
    }

    /**
     * @return true if this fragment is added and not hidden
     */
    public boolean isShow() {
        return isAdded() && !isHidden();
    }

    /**
     * @return true if the child fragment is added and not hidden
     */
    public boolean isShow(Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    protected boolean isShow(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    protected boolean isHide(View view) {
        return !isShow(view);
    }

    /**
     * Shows an added child fragment; animRes is its enter animation, 0 for none.
     */
    protected void showFragment(Fragment fragment, int animRes) {
        showFragment(mFragmentManager, fragment, animRes);
    }

    /**
     * Hides an added child fragment; animRes is its exit animation, 0 for none.
     */
    protected void hideFragment(Fragment fragment, int animRes) {
        hideFragment(mFragmentManager, fragment, animRes);
    }

    /**
     * Shows a fragment added to manager; animRes is its enter animation, 0 for none.
     */
    public static void showFragment(FragmentManager manager, Fragment fragment, int animRes) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (animRes != 0) {
            // Enter animation only; 0 means no exit animation.
            transaction.setCustomAnimations(animRes, 0);
        }
        // Commits even after onSaveInstanceState; this show is then not part of the saved state.
        transaction.show(fragment).commitAllowingStateLoss();
    }

    /**
     * Hides a fragment added to manager; animRes is its exit animation, 0 for none.
     */
    public static void hideFragment(FragmentManager manager, Fragment fragment, int animRes) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (animRes != 0) {
            // Exit animation only; 0 means no enter animation.
            transaction.setCustomAnimations(0, animRes);
        }
        transaction.hide(fragment).commitAllowingStateLoss();
    }

    /**
     * Only logs; subclasses call this before their own handling.
     */
    protected void onEvent(BaseEvent event) {
        logi("onEvent " + event);
    }

    protected void logi(Object msg) {
        // String.valueOf turns a null msg into "null" instead of throwing.
        LogUtils.logi(getTAG(), String.valueOf(msg));
    }

    protected void loge(Object msg) {
        LogUtils.loge(getTAG(), String.valueOf(msg));
    }
}
