package com.ixrerix.tv.cinema;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.ixrerix.tv.cinema";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "gitv";
    public static final boolean ONLINE = true;
    public static final String PARTNER_CODE = "PUBCINEMA";
    public static final String UUID = "YOUR_APP_UUID";
    public static final int VERSION_CODE = 36;
    public static final String VERSION_NAME = "1.0.36";
}
