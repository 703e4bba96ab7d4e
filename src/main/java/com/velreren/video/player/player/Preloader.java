/*
 * Carries only the player type it was made for; MovieManager compares getType with a requested
 * type to reuse or replace it.
 */
package com.velreren.video.player.player;

import com.velreren.video.utils.LogUtils;

public final class Preloader
{
    private int type;

    public Preloader(int i)
    {
        type = i;
        if (LogUtils.mIsDebug)
        {
            LogUtils.d("PreloaderStub", (new StringBuilder("PreloaderStub(")).append(i).append(")").toString());
        }
    }

    public final int getType()
    {
        return type;
    }
}
