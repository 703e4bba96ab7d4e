/*
 * An EpbData that records the device's build properties when it is created, plus a uid that
 * callers set.
 */
package com.ixrerix.tv.pingback.exception;

import android.os.Build;

class CinemaEpbData extends EpbData {

    private String osRelease;
    private String board;
    private String brand;
    private String model;
    private String uid;

    public CinemaEpbData() {
        this(1);
    }

    /**
     * Build values are read once, here. The no-argument constructor passes type 1, the same value
     * as ExceptionPingback.TYPE_SERVICE.
     */
    public CinemaEpbData(int type) {
        super(type);
        osRelease = Build.VERSION.RELEASE;
        board = Build.BOARD;
        brand = Build.BRAND;
        model = Build.MODEL;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    String getOsRelease() {
        return osRelease;
    }

    String getBoard() {
        return board;
    }

    String getBrand() {
        return brand;
    }

    String getModel() {
        return model;
    }
}
