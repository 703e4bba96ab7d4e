/*
 * Process-wide holder, created by initialize and fetched by getInstance, that keeps one current
 * player and one preloader, each tied to an integer player type. Callers ask getPlayerType for a
 * video's type, which the PlayerStrategy decides, then call getPlayer2 or getPreloader with that
 * type. A cached object of the same type is reused; otherwise the strategy builds a new one, and
 * for players the previous one is released first. The strategy's profile seeds surfaceFormat, and
 * a timed lock lets callers serialize their own work across threads.
 */
package com.velreren.video.player.player;

import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.util.PlayerUtils;
import com.velreren.video.utils.LogUtils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public final class MovieManager
{

    /**
     * No method here takes this lock except acquireLock/releaseLock; callers bracket their own
     * critical sections with that pair, and since it is reentrant each successful acquire needs
     * its own release.
     */
    private ReentrantLock lock;
    /**
     * At most one player is held; switching to another type releases the previous one in
     * getPlayer2.
     */
    private IHybridPlayer player;
    private Preloader preloader;
    private PlayerStrategy strategy;
    /**
     * Comes from the strategy's profile at construction, 0 when there is none; setSurfaceFormat
     * may overwrite it later.
     */
    private int surfaceFormat;

    /**
     * Fails through assertTrue2 if initialize has not run; both methods synchronize on the class,
     * so the instance written there is seen here.
     */
    public static synchronized MovieManager getInstance()
    {
        PlayerUtils.assertTrue2(instance != null, "should initliaze MovieManager first!!");
        return instance;
    }

    /**
     * Only the first call builds the instance; later calls, even with another strategy, just log
     * and keep the existing one.
     */
    public static synchronized void initialize(PlayerStrategy playerstrategy)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d("MovieManager", (new StringBuilder("initialize: strategy=")).append(playerstrategy).toString());
        }
        if (instance == null)
        {
            instance = new MovieManager(playerstrategy);
        }
    }

    public final boolean acquireLock()
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d("MovieManager", (new StringBuilder("acquireLock() ")).append("start!").toString());
        }
        boolean flag = false;
        try
        {
            // Waits up to 30000 ms; a timeout returns false, and an interruption also leaves flag
            // false after printing the stack trace, so a false result means the lock is not held.
            flag = lock.tryLock(30000L, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException interruptedexception)
        {
            interruptedexception.printStackTrace();
        }
        if (LogUtils.mIsDebug)
        {
            LogUtils.d("MovieManager", (new StringBuilder("acquireLock() ")).append("stop! acquired=").append(flag).toString());
        }
        return flag;
    }

    public final int getCurrentPlayerType()
    {
        int i;
        if (player != null)
        {
            i = player.getType();
        } else
        {
            i = 1;
        }
        return i;
    }

    public final Preloader getPreloader(int i)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d("MovieManager", (new StringBuilder("getPreloader(")).append(i).append(")").toString());
        }
        // Reuses the cached preloader only when its type equals i, e.g. cached type 2 with i=2
        // returns it, while i=3 replaces it.
        if (preloader == null || preloader.getType() != i)
        {
            if (preloader != null)
            {
                Preloader preloader1 = preloader;
                if (LogUtils.mIsDebug)
                {
                    LogUtils.d("PreloaderStub", (new StringBuilder("release()")).toString());
                }
            }
            // The strategy may return null for a type; a plain Preloader carrying just the type is
            // made instead, so this method never returns null.
            preloader = strategy.getPreloader2(i);
            if (preloader == null)
            {
                preloader = new Preloader(i);
            }
            Preloader preloader2 = preloader;
            IHybridPlayer.PrepareSyncCallback preparesynccallback = strategy.getPreprocessCallback();
            if (LogUtils.mIsDebug)
            {
                LogUtils.d("PreloaderStub", (new StringBuilder("setPreprocessCallback(")).append(preparesynccallback).append(")").toString());
            }
            Preloader preloader3 = preloader;
            IHybridPlayer.PreprocessListener preprocesslistener = strategy.getPreprocessListener();
            if (LogUtils.mIsDebug)
            {
                LogUtils.d("PreloaderStub", (new StringBuilder("setOnPreprocessListener(")).append(preprocesslistener).append(")").toString());
            }
        }
        return preloader;
    }

    public final IHybridPlayer getPlayer2(int i)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d("MovieManager", (new StringBuilder(">> getPlayer(")).append(i).append(")").toString());
        }
        // Same type: the existing instance is returned as is, with whatever video, listeners and
        // state it already has.
        if (player != null && player.getType() == i)
        {
            if (LogUtils.mIsDebug)
            {
                LogUtils.d("MovieManager", (new StringBuilder("<< getPlayer: use existing player {")).append(player).append("}").toString());
            }
        } else
        {
            if (player != null)
            {
                // The old player is released before its replacement is built, so a caller must
                // read anything it needs from it, such as a stopped position, before calling here.
                player.release();
            }
            // A new player gets the strategy's ad fetcher, preprocess callback and profile;
            // listeners, display and video are left to the caller.
            player = strategy.createPlayer(i);
            player.setAdFetcher(strategy.getAdFetcher());
            player.setPreprocessCallback(strategy.getPreprocessCallback());
            player.setProfile(strategy.getProfile());
            if (LogUtils.mIsDebug)
            {
                LogUtils.d("MovieManager", (new StringBuilder("<< getPlayer: use new player {")).append(player).append("}").toString());
            }
        }
        return player;
    }

    public final int getPlayerType(PlaybackInfo playbackinfo)
    {
        return strategy.getPlayerType2(playbackinfo);
    }

    public final int getSurfaceFormat()
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d("MovieManager", (new StringBuilder("getSurfaceFormat: format=")).append(surfaceFormat).toString());
        }
        return surfaceFormat;
    }

    public final void releaseLock()
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d("MovieManager", (new StringBuilder("releaseLock() ")).append("start!").toString());
        }
        try
        {
            // Unlocking from a thread that does not hold the lock, e.g. after a failed
            // acquireLock, throws IllegalMonitorStateException, which is caught and printed
            // instead of propagating.
            lock.unlock();
        }
        catch (IllegalMonitorStateException illegalmonitorstateexception)
        {
            illegalmonitorstateexception.printStackTrace();
        }
        if (LogUtils.mIsDebug)
        {
            LogUtils.d("MovieManager", (new StringBuilder("releaseLock() ")).append("stop!").toString());
        }
    }

    public final void setSurfaceFormat(int i)
    {
        if (LogUtils.mIsDebug)
        {
            LogUtils.d("MovieManager", (new StringBuilder("setSurfaceFormat: format=")).append(i).toString());
        }
        surfaceFormat = i;
    }

    private static MovieManager instance = null;

    /**
     * A null strategy is accepted; the profile lookup is skipped and surfaceFormat stays 0.
     */
    private MovieManager(PlayerStrategy playerstrategy)
    {
        lock = new ReentrantLock();
        strategy = playerstrategy;
        IHybridProfile ihybridprofile;
        if (playerstrategy != null)
        {
            ihybridprofile = playerstrategy.getProfile();
        } else
        {
            ihybridprofile = null;
        }
        surfaceFormat = 0;
        if (ihybridprofile != null)
        {
            surfaceFormat = ihybridprofile.getSurfaceFormat();
        }
    }
}
