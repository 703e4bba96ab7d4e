/*
 * Galaxy variant of the player settings: a fixed app key and platform id, the YINHEVIP tier,
 * sub-account login, the native player in safe mode with native support on, the GALAXY brand, and
 * the config reported as disabled. Every getter returns a constant, so nothing depends on call
 * order or state.
 */
package com.velreren.video.player.c;

import com.iqiyi.player.nativemediaplayer.Brand;
import com.velreren.tvapi.types.VipType;

public final class GalaxyPlayerConfig extends PlayerConfig {

    @Override
    public final String getAppKey() {
        return "YOUR_APP_KEY";
    }

    @Override
    public final String getPlatformId() {
        return "26";
    }

    @Override
    public final VipType getTier() {
        return VipType.YINHEVIP;
    }

    @Override
    public final AccountType2 getAccountType() {
        return AccountType2.SUB_ACCOUNT;
    }

    @Override
    public final PlayerType2 getPlayerType() {
        return PlayerType2.NATIVE_PLAYER_SAFE_MODE;
    }

    @Override
    public final boolean isNativeEnabled() {
        return true;
    }

    @Override
    public final Brand getBrand() {
        return Brand.GALAXY;
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }
}
