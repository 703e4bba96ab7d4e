/*
 * A ReentrantLock that, when LogUtils.mIsDebug is set, logs before and after each lock and unlock
 * under a tag holding its hash and name.
 */
package com.velreren.video.player.util;

import com.velreren.video.utils.LogUtils;

import java.util.concurrent.locks.ReentrantLock;

public final class WatchedReentrantLock
  extends ReentrantLock
{
    private final String name;
    private final String tag;

    public WatchedReentrantLock(String lockName)
    {
        name = lockName;
        // The hash does not change for the object, so the tag is built once here.
        tag = (new StringBuilder()).append("WatchedReentrantLock[").append(hashCode()).append("] ").append(name).toString();
    }

    @Override
    public final void lock()
    {
        if(LogUtils.mIsDebug)
        {
            // Logged before blocking, so a begin with no matching end shows a thread still waiting
            // for the lock.
            LogUtils.d(tag, "lock() begin.");
        }
        super.lock();
        if(LogUtils.mIsDebug)
        {
            LogUtils.d(tag, "lock() end.");
        }
    }

    @Override
    public final void unlock()
    {
        if(LogUtils.mIsDebug)
        {
            LogUtils.d(tag, "unlock() begin.");
        }
        super.unlock();
        if(LogUtils.mIsDebug)
        {
            LogUtils.d(tag, "unlock() end.");
        }
    }
}
