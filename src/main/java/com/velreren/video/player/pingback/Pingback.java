/*
 * Keeps per-session playback context and forwards each player event to the shared PingbackManager
 * with that context attached. A lazily created single instance holds s1, s2 and seId from
 * initialize2, the preview flag qyPrv set by the auth report, and an event id that ties one
 * playback's reports together. playerInitialize2 fixes that event id, either adopting one minted
 * earlier by a preloading auth call or making a new one. Most later reports reuse the event id,
 * but playerDataError2 sends without it.
 */
package com.velreren.video.player.pingback;

import android.content.Context;

import com.velreren.ads.AdItemInfo;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.pingback.PingbackManager;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;

import java.lang.ref.WeakReference;

public final class Pingback {
   /**
    * Created on the first getInstance call; that method is synchronized, so two threads cannot
    * create two instances.
    */
   private static Pingback instance;
  private PingbackManager pingback;
  private String s1;
  private String s2;
  private String seId;
  private boolean firstPlayback;
  private String qyPrv;
  private String eventId;
  /**
   * Event id minted by a preloading auth report and held until the next playerInitialize2 adopts
   * and clears it.
   */
  private String pendingEventId;

  private Pingback()
  {
	  pingback = PingbackManager.getInstance();
  }

  public static synchronized Pingback getInstance()
  {
    if (instance == null){
    	instance = new Pingback();
    }

    return instance;
  }

  /**
   * s1 and s2 stay until the next call here. seId is cleared by playerInitialize2.
   */
  public final void initialize2(Context context, String s1, String s2, String seId)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d("PlayerSdk/Pingback/MyPingback", ">> initialize(s1:" + s1 + ", s2:" + s2 + ",seId:" + seId + ")");
    }
    new WeakReference<>(context);
    this.s1 = s1;
    this.s2 = s2;
    this.seId = seId;
    this.firstPlayback = true;
  }

  public final void playerInitialize2(Album album, long timeSpan, int ra)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d("PlayerSdk/Pingback/MyPingback", ">> playerInitialize(type:, arbitrary s2:" + null + ", timeSpan:" + timeSpan + ", ra=" + ra
    		  + ", album:" + AdItemInfo.describe(album) + ")");
    }


    if (LogUtils.mIsDebug) {
      LogUtils.d("PlayerSdk/Pingback/MyPingback", "playerInitialize: isFirstPlayback=" + this.firstPlayback + ", result s2=" + this.s2);
    }

    String currentS2 = this.s2;
    // Cleared before the send below, so seId goes out as null here and in every movieStart2 after
    // this call.
    this.seId = null;

    if (LogUtils.mIsDebug) {
      LogUtils.d("PlayerSdk/Pingback/MyPingback", "playerInitialize: result seId=" + this.seId);
    }

    // Example: a preload auth set pendingEventId to U, so this call makes U the event id and
    // clears it, and the auth and start reports share U. Without a preload a fresh id is made, and
    // the earlier auth report carried whatever eventId was current then.
    if (this.pendingEventId != null){
    	this.eventId = this.pendingEventId;
    }else{
    	this.eventId = this.pingback.newUuid();
    }

    this.pendingEventId = null;

    if (LogUtils.mIsDebug) {
      LogUtils.d("PlayerSdk/Pingback/MyPingback", "playerInitialize: new event id=" + this.eventId);
    }
    // The source id set here stays until switchDefinition2 overwrites it with a definition value.
    this.pingback.setSourceId(ra);
    this.pingback.updatePayload(PlayerSdkUtils.getAccountManager().getUid());
    this.pingback.sendAlbumWithDuration(album, this.s1, this.seId, timeSpan, "", this.eventId);
    this.firstPlayback = false;
  }

  public final void playerAuth2(Album album, String st, boolean isPreload, boolean isPreview)
  {
	  // Passes the s1 stored by initialize2.
	  playerAuthWithId(album, st,s1,  isPreload,  isPreview);
  } 

  /**
   * The s1 parameter shadows the field, so this report uses the caller's value while the other
   * reports use the stored one.
   */
  public final void playerAuthWithId(Album album, String st,String s1, boolean isPreload, boolean isPreview)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d("PlayerSdk/Pingback/MyPingback", ">> playerAuth(st:" + st + ", s1:" + s1 + ", isPreload:" + isPreload + ", isPreview:" + isPreview + ", album:" + AdItemInfo.describe(album) + ")");
    }

    boolean isVip = album.isPurchase();

    // qyPrv is "" for a non-purchase album whatever isPreview is; for a purchase album it is "1"
    // when previewing and "0" otherwise. It stays until the next auth call and is sent with the
    // movie, timing, hiccup, finish and quit reports.
    this.qyPrv = (isVip ? isPreview ? "1" : "0" : "");

    if (LogUtils.mIsDebug) {
      LogUtils.d("PlayerSdk/Pingback/MyPingback", "playerAuth: isVip=" + isVip + ", qy_prv=" + this.qyPrv);
    }

    String str = null;
    // A preload gets its own new id so that the next playerInitialize2 can take it over. Otherwise
    // the current eventId is used, which is still null before the first playerInitialize2.
    if (isPreload)
    {
      this.pendingEventId = this.pingback.newUuid();
      str = this.pendingEventId;
    }
    else
    {
      str = this.eventId;
    }

    if (LogUtils.mIsDebug) {
      LogUtils.d("PlayerSdk/Pingback/MyPingback", "playerAuth: event id to use=" + str);
    }
    this.pingback.sendAlbumEvent(album, st, s1, str);
  }
  public final void adStart2(Album album, long paramLong)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d("PlayerSdk/Pingback/MyPingback", ">> adStart(timeSpan:" + paramLong + ", album:" + AdItemInfo.describe(album) + ")");
    }
    this.pingback.sendAlbumLong(album, this.s1, paramLong, this.eventId);
  }

  public final void adEnd2(Album album, long paramLong)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d("PlayerSdk/Pingback/MyPingback", ">> adEnd(timeSpan:" + paramLong + ", album:" + AdItemInfo.describe(album) + ")");
    }
    this.pingback.sendAlbumTiming(album, this.s1, paramLong, this.eventId);
  }

  public final void movieStart2(Album album, long paramLong, String bodanId)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d("PlayerSdk/Pingback/MyPingback", ">> movieStart(timeSpan:" + paramLong + ", type:, album:" + AdItemInfo.describe(album) + ", newsType:" + null + ", bodanId:" + bodanId + ")");
    }
    // Also sends s2 and seId; seId is null whenever playerInitialize2 has run since initialize2.
    this.pingback.sendAlbumPosition(album, this.s2, this.seId, this.s1, paramLong, this.qyPrv, this.eventId);
  }

  public final void playbackTiming2(Album album, int timeInSecond)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d("PlayerSdk/Pingback/MyPingback", ">> playbackTiming(timeInSecond:" + timeInSecond + ", album:" + AdItemInfo.describe(album) + ", sourceType:, bodanId:" + null + ")");
    }
    if (LogUtils.mIsDebug) {
      LogUtils.d("PlayerSdk/Pingback/MyPingback", "playbackTiming: mS1=" + this.s1 + ",mQyPrv="+this.qyPrv +",mEventId="+this.eventId+ ", mS2=" + this.s2);
    }
    this.pingback.sendAlbumIndexed(album, timeInSecond, this.s1, this.qyPrv, this.eventId, this.s2);
  }

  public final void playbackHiccup2(Album album)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d("PlayerSdk/Pingback/MyPingback", ">> playbackHiccup(album:" + AdItemInfo.describe(album) + ")");
    }
    this.pingback.sendAlbumAndReset(album, this.s1, this.qyPrv, this.eventId);
  }

  public final void playbackFinish2(Album album)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d("PlayerSdk/Pingback/MyPingback", ">> playbackFinish(album:" + AdItemInfo.describe(album) + ")");
    }
    this.pingback.sendAlbumInfo(album, this.s1, this.qyPrv, this.eventId);
  }

  public final void userQuit2(Album album, int finalPosInSecond)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d("PlayerSdk/Pingback/MyPingback", ">> userQuit(finalPosInSecond:" + finalPosInSecond + ", album:" + AdItemInfo.describe(album) + ")");
    }
    this.pingback.sendAlbumIndex(album, finalPosInSecond, this.s1, this.qyPrv, this.eventId);
  }

  public final void userSeek2(Album album, int fromPosInSecond, int toPosInSecond)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d("PlayerSdk/Pingback/MyPingback", ">> userSeek(fromPosInSecond:" + fromPosInSecond + ", toPosInSecond:" + toPosInSecond + ", album:" + AdItemInfo.describe(album) + ")");
    }
    this.pingback.sendAlbumCounts(album, this.s1, fromPosInSecond, toPosInSecond, this.eventId);
  }

  public final void playerError2(Album album, String vrsTvId, String pfec)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d("PlayerSdk/Pingback/MyPingback", ">> playerError(vrsTvId:" + vrsTvId + ", pfec:" + pfec + ", album:" + AdItemInfo.describe(album) + ")");
    }
    // vrsTvId is only logged; the album's tvQid is what gets sent.
    this.pingback.sendLookupEventExtra(this.s1, album.tvQid, pfec, "", this.eventId);
  }

  public final void playerDataError2(Album album, String vrsTvId, String pfec)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d("PlayerSdk/Pingback/MyPingback", ">> playerDataError(vrsTvId:" + vrsTvId + ", pfec:" + pfec + ", album:" + AdItemInfo.describe(album) + ")");
    }
    this.pingback.sendLookupEvent(this.s1, album.tvQid, pfec, "");
  }

  public final void switchDefinition2(Album album, int definition)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d("PlayerSdk/Pingback/MyPingback", ">> switchDefinition(definition:" + definition + ", album:" + AdItemInfo.describe(album) + ")");
    }
    // The definition replaces the ra set in playerInitialize2 as the manager's source id, and it
    // is also sent as a string along with the album's channel id.
    pingback.setSourceId(definition);
    this.pingback.sendEvent(album.tvQid, String.valueOf(album.chnId), String.valueOf(definition), this.eventId);
  }
}
