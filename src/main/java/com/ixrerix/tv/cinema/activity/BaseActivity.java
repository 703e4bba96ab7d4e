package com.ixrerix.tv.cinema.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.ixrerix.tv.cinema.event.BaseEvent;
import com.ixrerix.tv.cinema.fragment.BaseFragment;
import com.ixrerix.tv.cinema.utils.KeySoundHelper;
import com.ixrerix.tv.cinema.utils.LogUtils;

/**
 * Base of the app's activities: fragment show/hide with animations, a main-thread handler, the
 * paused flag and key sounds. It does not register on the event bus; subclasses that listen
 * register themselves and call super.onEvent(event) from their handlers.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected FragmentManager mFragmentManager;

    /**
     * Bound to the main looper, so runnables posted from any thread run on the UI thread.
     * onDestroy empties it.
     */
    protected Handler mMainHandler = new Handler(Looper.getMainLooper());

    /** true between onPause and the next onResume */
    protected boolean isPause;

    /**
     * The tag for logi and loge, read again on every log line.
     */
    public abstract String getTAG();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentManager = getSupportFragmentManager();
        logi("onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every queued runnable, so none touches the activity after it is destroyed.
        mMainHandler.removeCallbacksAndMessages(null);
        logi("onDestroy");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first down of a press clicks. Held-key repeats and key-ups stay silent.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            KeySoundHelper.play(event.getKeyCode());
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Shows an added fragment; animRes is its enter animation, 0 for none.
     */
    protected void showFragment(Fragment fragment, int animRes) {
        BaseFragment.showFragment(mFragmentManager, fragment, animRes);
    }

    /**
     * Hides an added fragment; animRes is its exit animation, 0 for none.
     */
    protected void hideFragment(Fragment fragment, int animRes) {
        BaseFragment.hideFragment(mFragmentManager, fragment, animRes);
    }

    /**
     * @return true if the fragment is added and not hidden
     */
    protected boolean isShow(Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    /**
     * Subclasses call this first from their typed handlers; it only logs.
     */
    protected void onEvent(BaseEvent event) {
        logi("onEvent " + event);
    }

    protected void logi(String msg) {
        LogUtils.logi(getTAG(), msg);
    }

    protected void loge(String msg) {
        LogUtils.loge(getTAG(), msg);
    }
}
