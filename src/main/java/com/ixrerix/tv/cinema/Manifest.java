package com.ixrerix.tv.cinema;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Holds the custom permission name used for push message delivery.
     */
    public static final class permission {
        public static final String MIPUSH_RECEIVE =
            "com.ixrerix.tv.cinema.permission.MIPUSH_RECEIVE";
    }
}
