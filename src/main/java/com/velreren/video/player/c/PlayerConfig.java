/*
 * Base player settings: subclasses must supply an app key and platform id, and may override the
 * tier, account type, player type, native flag, brand and enabled flag, whose defaults are
 * returned here. The default register and partner ids are read through the abstract getters, so
 * they follow whatever a subclass returns.
 */
package com.velreren.video.player.c;

import com.iqiyi.player.nativemediaplayer.Brand;
import com.velreren.tvapi.types.VipType;

public abstract class PlayerConfig {

    /*   公共类型 */
    
    public enum AccountType2 {
        SUB_ACCOUNT,    //分账号
        THIRD_PARTY,    //第三方
        STORMTV_ACCOUNT;
    }
    
    public abstract String getAppKey();
    
    public abstract String getPlatformId();

    /* 默认注册号: the app key */
    public String getDefaultRegisterId() {
        return getAppKey();
    }

    /* 默认合作方号: the platform id */
    public String getDefaultPartnerId() {
        return getPlatformId();
    }
  
    /* 若子类不覆盖该方法,统一返回VipType.NORMAL */
    public VipType getTier() {
        return VipType.NORMAL;
    }
    
    /* 若子类不覆盖该方法,统一返回 null */
    public AccountType2 getAccountType() {
        // Callers must handle null here when a subclass sets no account type.
        return null;
    }

    /* 若子类不覆盖该方法,统一返回 PlayerType2.NATIVE_PLAYER_SAFE_MODE */
    public PlayerType2 getPlayerType() {
        return PlayerType2.NATIVE_PLAYER_SAFE_MODE;
    }

    /* 若子类不覆盖该方法,统一返回 false */
    public boolean isNativeEnabled() {
        return false;
    }

    /* 若子类不覆盖该方法,统一返回 Brand.IQIYI */
    public Brand getBrand() {
        return Brand.IQIYI;
    }

    /* 若子类不覆盖该方法,统一返回 true */
    public boolean isEnabled() {
        return true;
    }
}
