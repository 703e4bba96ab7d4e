/*
 * Runs the device check that DeviceCheckRequest triggers before each request; ensureChecked runs
 * callers one at a time on the checker instance and always returns true, while checkDevice itself
 * returns false.
 */
package com.velreren.tvapi.tv2.devicecheck;

import com.velreren.tvapi.context.impl.DefaultContextHolder;
import com.velreren.tvapi.tv2.Tv2Api;

public final class DeviceChecker
{
    public static boolean checkDevice()
    {
        boolean ret = false;
        if (null != Tv2Api.getInstance())
        {

        }

        return ret;
    }

    private DefaultContextHolder engine = new DefaultContextHolder();

    public final synchronized boolean ensureChecked()
    {
        checkDevice();

        return true;
    }

}
