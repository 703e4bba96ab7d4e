/*
 * Queues pingback sends onto one background thread through a process-wide instance. It also holds
 * static setters for the configuration that the senders read from StatsConfig. Because the
 * executor is single-threaded, tasks run one at a time in submission order. State set by one task,
 * such as the play mode from sendAlbumEvent or the album id from updatePayload, is therefore seen
 * by every task queued after it. Most public methods copy their arguments into final locals and
 * wrap one AlbumPingback or EventPingback call, while buildAlbumUrl runs on the caller's thread.
 * Sends queued before initialize and setSourceId find those StatsConfig fields unset.
 */
package com.velreren.video.pingback;

import android.content.Context;

import com.velreren.tvapi.tv2.model.Album;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PingbackManager
{
  /**
   * Created eagerly when the class loads, so getInstance normally returns it without the null
   * branch running.
   */
  private static PingbackManager instance = new PingbackManager();
  private EventPingback eventPingback;
  private AlbumPingback albumPingback;
  /**
   * One worker thread whose queue orders every send and serializes the StatsConfig writes made
   * inside tasks.
   */
  private ExecutorService executor;

  private PingbackManager()
  {
    this.eventPingback = null;
    this.albumPingback = null;

    this.executor = Executors.newSingleThreadExecutor();

    this.eventPingback = new EventPingback();
    this.albumPingback = new AlbumPingback();
  }

  public static PingbackManager getInstance() {
    if (instance == null) {
      instance = new PingbackManager();
    }
    return instance;
  }

  public static String newUuid() {
    // A random UUID without dashes, 32 hex characters long.
    return UUID.randomUUID().toString().replaceAll("-", "");
  }

  public final void updatePayload(String paramString)
  {
    // PingbackTask stores the payload as StatsConfig.albumId and rebuilds the common fragment, so
    // only pingbacks queued after this one carry the new pu value.
    this.executor.execute(new PingbackTask(paramString));
  }

  public final void sendEvent(final String paramString1, final String paramString2, final String paramString3, final String paramString4)
  {
    this.executor.execute(new Runnable()
    {
      @Override
      public final void run() {
        EventPingback.sendEventPingback(paramString1, paramString2, paramString3, paramString4);
      }
    });
  }

  public final void sendAlbumEvent(final Album paramAlbum, final String paramString1, final String paramString2, final String paramString3)
  {
    this.executor.execute(new Runnable()
    {
      @Override
      public final void run() {
        // Builds the device fragment lazily the first time an album event runs without one.
        if (StatsConfig.userAgent.equals("")) {
          PingbackBase.initDeviceInfo();
        }
        // Each album event starts a new 32-character play mode, which later album URLs and device
        // events reuse until the next album event.
        StatsConfig.playMode = UUID.randomUUID().toString().replaceAll("-", "");
        AlbumPingback.sendAlbumEvent(paramAlbum, paramString1, paramString2, paramString3);
      }
    });
  }

  public final void sendAlbumWithDuration(Album paramAlbum, String paramString1, String paramString2, long paramLong, String paramString3, String paramString4)
  {
    final Album localAlbum = paramAlbum;
    final String str1 = paramString1;
    final String str2 = paramString2;
    final long l = paramLong;
    final String str3 = paramString3;
    final String str4 = paramString4;
    this.executor.execute(new Runnable()
    {
      @Override
      public final void run() {
        AlbumPingback.sendAlbumTimed(localAlbum, str1, l, str3, str4);
      }
    });
  }

  public final void sendAlbumPosition(Album paramAlbum, String paramString1, String paramString2, String paramString3, long paramLong, String paramString4, String paramString5)
  {
    final Album localAlbum = paramAlbum;
    final String str1 = paramString1;
    final String str2 = paramString2;
    final String str3 = paramString3;
    final long l = paramLong;
    final String str4 = paramString4;
    final String str5 = paramString5;
    this.executor.execute(new Runnable()
    {
      @Override
      public final void run() {
        AlbumPingback.sendAlbumPosition(localAlbum, str1, str3, l, str4, str5);
      }
    });
  }

  public final void sendAlbumIndexed(Album paramAlbum, int paramInt, String paramString1, String paramString2, String paramString3, String paramString4)
  {
    final Album localAlbum = paramAlbum;
    final int i = paramInt;
    final String str1 = paramString1;
    final String str2 = paramString2;
    final String str3 = paramString3;
    final String str4 = paramString4;
    this.executor.execute(new Runnable()
    {
      private String placeholder = null;

      @Override
      public final void run() {
        AlbumPingback.sendAlbumIndexed(localAlbum, i, str1, str2, str3, str4, null);
      }
    });
  }

  public final void sendAlbumAndReset(Album paramAlbum, String paramString1, String paramString2, String paramString3)
  {
    final Album localAlbum = paramAlbum;
    final String str1 = paramString1;
    final String str2 = paramString2;
    final String str3 = paramString3;
    this.executor.execute(new Runnable()
    {
      @Override
      public final void run() {
        // Reads the stored referer and session id when the task runs, then clears both, so each
        // value goes out with one such pingback and later calls send empty fields until they are
        // set again.
        AlbumPingback.sendAlbumIpdot(localAlbum, str1, StatsConfig.playReferer, StatsConfig.sessionId, str2, str3);
        StatsConfig.playReferer = "";
        StatsConfig.sessionId = "";
      }
    });
  }

  public final String buildAlbumUrl(Album paramAlbum, String paramString1, String paramString2) {
    // Runs synchronously outside the executor, so it sees whatever play mode the last completed
    // album event set.
    return AlbumPingback.buildAlbumUrl(paramAlbum, paramString1, paramString2);
  }

  public final void sendAlbumInfo(Album paramAlbum, String paramString1, String paramString2, String paramString3) {
    final Album localAlbum = paramAlbum;
    final String str1 = paramString1;
    final String str2 = paramString2;
    final String str3 = paramString3;
    this.executor.execute(new Runnable()
    {
      @Override
      public final void run() {
        AlbumPingback.sendAlbumInfo(localAlbum, str1, str2, str3);
      }
    });
  }

  public final void sendAlbumIndex(Album paramAlbum, int paramInt, String paramString1, String paramString2, String paramString3) {
    final Album localAlbum = paramAlbum;
    final int i = paramInt;
    final String str1 = paramString1;
    final String str2 = paramString2;
    final String str3 = paramString3;
    this.executor.execute(new Runnable()
    {
      @Override
      public final void run() {
        AlbumPingback.sendAlbumIndex(localAlbum, i, str1, str2, str3);
      }
    });
  }

  public final void sendLookupEvent(final String paramString1, final String paramString2, final String paramString3, final String paramString4)
  {
    this.executor.execute(new Runnable()
    {
      @Override
      public final void run() {
        // Raw codes that map to null or empty send nothing; a mapped code goes in the third slot
        // and the raw code in the fourth.
        String str = StatsConfig.mapErrorCode(paramString3);
        if ((str != null) && (!str.equals("")))
        {
          AlbumPingback.sendDeviceEvent(paramString1, paramString2, str, paramString3, paramString4);
        }
      }
    });
  }

  public final void sendLookupEventExtra(final String paramString1, final String paramString2, final String paramString3, final String paramString4, final String paramString5)
  {
    this.executor.execute(new Runnable()
    {
      @Override
      public final void run() {
        String str = StatsConfig.mapErrorCode(paramString3);
        if ((str != null) && (!str.equals("")))
        {
          // Follows the same mapping rule, but the fifth argument replaces the play mode in the
          // first slot.
          AlbumPingback.sendDeviceEventWithId(paramString1, paramString2, str, paramString3, paramString4, paramString5);
        }
      }
    });
  }

  public final void sendAlbumCounts(Album paramAlbum, String paramString1, int paramInt1, int paramInt2, String paramString2)
  {
    final Album localAlbum = paramAlbum;
    final String str1 = paramString1;
    final int i = paramInt1;
    final int j = paramInt2;
    final String str2 = paramString2;
    this.executor.execute(new Runnable()
    {
      @Override
      public final void run() {
        // Both counts are sent as decimal text, so 3 becomes "3".
        AlbumPingback.sendAlbumStats(localAlbum, str1, String.valueOf(i), String.valueOf(j), str2);
      }
    });
  }

  public final void sendAlbumLong(Album paramAlbum, String paramString1, long paramLong, String paramString2)
  {
    final Album localAlbum = paramAlbum;
    final String str1 = paramString1;
    final long l = paramLong;
    final String str2 = paramString2;
    this.executor.execute(new Runnable()
    {
      @Override
      public final void run() {
        AlbumPingback.sendAlbumLong(localAlbum, str1, l, str2);
      }
    });
  }

  public final void sendAlbumTiming(Album paramAlbum, String paramString1, long paramLong, String paramString2)
  {
    final Album localAlbum = paramAlbum;
    final String str1 = paramString1;
    final long l = paramLong;
    final String str2 = paramString2;
    this.executor.execute(new Runnable()
    {
      @Override
      public final void run() {
        AlbumPingback.sendAlbumTiming(localAlbum, str1, l, str2);
      }
    });
  }

  public static void setSourceId(int paramInt)
  {
    // Stored as text and placed second in every album pingback's parameters.
    StatsConfig.appVersion = String.valueOf(paramInt);
  }

  public static void initialize(Context paramContext, String paramString1, String paramString2, String paramString3)
  {
    // The context is used later for screen size, the Wi-Fi address fallback and the monkey-test
    // property check; without it, those yield empty values or skip the lookup.
    StatsConfig.appContext = paramContext;
    StatsConfig.enabled = false;
    StatsConfig.channelName = paramString1;
    StatsConfig.videoId = paramString2;
    // The platform id is appended as p2 to every ordinary pingback.
    StatsConfig.platformId = paramString3;
  }

  public static void setDebugMode(boolean paramBoolean)
  {
    // This flag gates only the mirror request in dispatchPingback.
    StatsConfig.initialized = paramBoolean;
  }
}
