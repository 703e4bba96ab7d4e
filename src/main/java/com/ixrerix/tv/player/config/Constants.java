/*
 * Shared integer codes: clarity levels and the player-type codes whose values
 * PlayerFactory.createPlayer switches on; the private constructor keeps the class from being
 * instantiated.
 */
package com.ixrerix.tv.player.config;

public final class Constants {

    private Constants() {
    }

    // p清 2 --流畅, 3 --高清,4 --超清 , 5 --全高清 ,10 --蓝光
    public static final int CLARITY_LIUCHANG = 2;
    public static final int CLARITY_GAOQING = 3;
    public static final int CLARITY_CHAOQING = 4;
    public static final int CLARITY_QUANGAOQING = 5;
    public static final int CLARITY_LANGUANG = 10;

    /**
     * Only IQIYI and YINHE are matched by PlayerFactory.createPlayer.
     */
    public interface PlayerType {
        int TUZI = 1;
        int IQIYI = 2;
        int GITV = 3;
        int YINHE = 4;
        int SOHU = 5;
        int TENCENT = 6;
        int PPTV_UAT = 7;
        int PPTV = 8;
    }

}
