package com.ixrerix.tv.cinema.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.common.PlayData;
import com.ixrerix.tv.cinema.dao.model.ContentInfo;
import com.ixrerix.tv.cinema.fragment.PlayerFragment;
import com.ixrerix.tv.cinema.utils.IntentUtils;
import com.ixrerix.tv.cinema.widget.view.VolumeController;

/**
 * Full-screen playback of a film or a trailer, opened by IntentUtils.jumpToPlayActivity with a
 * ContentInfo. A film plays by content id, a trailer by its cp album id and tv id. Keys go to
 * the PlayerFragment, the volume keys to the VolumeController.
 */
public class PlayActivity extends BaseActivity {

    private PlayerFragment mPlayerFragment;
    private VolumeController mVolumeController;

    @Override
    public String getTAG() {
        return "PlayActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        mVolumeController = new VolumeController(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Laid over the activity's content, bottom-centred, with no margin.
        addContentView(mVolumeController, params);

        mPlayerFragment = new PlayerFragment();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R.id.play_view, mPlayerFragment);
        transaction.commitAllowingStateLoss();

        ContentInfo info = (ContentInfo) getIntent().getSerializableExtra(IntentUtils.CONTENT_INFO);
        logi("onCreate contentInfo " + info);
        if (info == null) {
            loge("no contentInfo");
            // Without a ContentInfo nothing plays; the fragment added above goes with the
            // activity.
            finish();
        } else {
            // The fragment has no view yet: startPlay keeps the data and its onResume loads it.
            mPlayerFragment.startPlay(toPlayData(info));
        }
    }

    /**
     * A film carries its content id and name; a trailer its cp album id and tv id. The flag of
     * the ContentInfo picks the film or trailer mode of the player.
     */
    private PlayData toPlayData(ContentInfo info) {
        // isFilm picks the mode. All four values are copied either way, including the ones that
        // mode does not use.
        PlayData playData = new PlayData(info.isFilm());
        playData.setContentId(info.getContentId());
        playData.setContentName(info.getContentName());
        playData.setCpAlbumId(info.getCpAlbumId());
        playData.setTvId(info.getTvId());
        return playData;
    }

    private boolean isVolumeKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isVolumeKey(keyCode) || keyCode == KeyEvent.KEYCODE_BACK) {
            // BACK only closes the volume bar while it is shown.
            if (mVolumeController.handleKeyDown(keyCode, event)) {
                return true;
            }
        }
        // Every other key goes to the player first; unhandled ones get the default handling, where
        // BACK closes the activity.
        if (mPlayerFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (isVolumeKey(keyCode)) {
            // Consumed whatever handleKeyUp returns, so volume ups never reach the player.
            mVolumeController.handleKeyUp(keyCode, event);
            return true;
        }
        if (mPlayerFragment.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
