/*
 * Builds and sends album-playback pingbacks by filling URL templates from StatsConfig with escaped
 * values, then handing the result to PingbackBase for the shared query fields and the request.
 * Most album senders go through sendWithParams. It drops the event when the album is null and
 * otherwise puts the channel id, StatsConfig.appVersion and the album qid ahead of the caller's
 * values via buildParams. Each argument array's order must match the %s slots of its template.
 * buildAlbumUrl returns a string instead of sending. The two device-event senders take no album
 * and add OS release, screen size, memory and CPU count instead.
 */
package com.velreren.video.pingback;

import android.os.Build;

import com.velreren.tvapi.tv2.model.Album;

public final class AlbumPingback extends PingbackBase
{
  public static void sendAlbumEvent(Album paramAlbum, String paramString1, String paramString2, String paramString3)
  {
    // The three strings follow the album prefix in the order given, and nothing is sent for a null
    // album.
    sendWithParams(StatsConfig.playStartUrl, paramAlbum, new String[] { paramString1, paramString2, paramString3 });
  }

  public static String buildAlbumUrl(Album paramAlbum, String paramString1, String paramString2)
  {
    // Without an album, the template's album fields take an empty album's values.
    String[] args = new String[] { paramString1, StatsConfig.playMode, "", "", paramString2 };
    // The two empty strings stay empty after encoding, so eight values reach the template: three
    // album fields, the first argument, the play mode, two blanks, then the second argument.
    Object[] params = buildParams(paramAlbum != null ? paramAlbum : new Album(), args);
    String str = formatUrl(StatsConfig.playIpUrl, params);

    // Each appendSessionParams call draws its own time and random suffix, so the value stored in
    // StatsConfig.userId and the returned one can differ in their &rn field.
    StatsConfig.userId = appendSessionParams(str);
    // The result drops the &t=8 pair and the statsBaseUrl prefix, leaving only what follows the
    // base URL.
    return appendSessionParams(str).replace("&t=8", "").replace(StatsConfig.statsBaseUrl, "");
  }

  public static void sendAlbumTimed(Album paramAlbum, String paramString1, long paramLong, String paramString2, String paramString3)
  {
    // The long becomes its decimal text, and the last two strings go into the template in reverse
    // order.
    sendWithParams(StatsConfig.playCheckUrl, paramAlbum, new String[] { paramString1, String.valueOf(paramLong), paramString3, paramString2 });
  }

  public static void sendAlbumPosition(Album paramAlbum, String paramString1, String paramString2, long paramLong, String paramString3, String paramString4)
  {
    // Template order is first string, second string, fourth string, position, third string.
    sendWithParams(StatsConfig.playStatUrl, paramAlbum, new String[] { paramString1, paramString2, paramString4, String.valueOf(paramLong), paramString3 });
  }

  public static void sendAlbumInfo(Album paramAlbum, String paramString1, String paramString2, String paramString3)
  {
    sendWithParams(StatsConfig.playPauseUrl, paramAlbum, new String[] { paramString1, paramString3, paramString2 });
  }

  public static void sendAlbumIndex(Album paramAlbum, int paramInt, String paramString1, String paramString2, String paramString3)
  {
    // The int becomes text by concatenation, so 7 becomes "7", and the third string is placed
    // ahead of the second.
    sendWithParams(StatsConfig.playProgressUrl, paramAlbum, new String[] { paramInt + "", paramString1, paramString3, paramString2 });
  }

  public static void sendAlbumIndexed(Album paramAlbum, int paramInt, String paramString1, String paramString2, String paramString3, String paramString4, String placeholder)
  {
    sendWithParams(StatsConfig.playSeekUrl, paramAlbum, new String[] { paramInt + "", paramString1, paramString3, paramString2, paramString4, placeholder });
  }

  private static void sendWithParams(String urlTemplate, Album album, String... args)
  {
    Object[] params = args;
    if (album != null) {
      // A missing album sends nothing and raises no error, so callers need not check for null
      // themselves.
      sendPingback(formatUrl(urlTemplate, args != null ? buildParams(album, args) : params));
    }
  }

  // Prefixes the arguments with channel id, source id and album qid
  private static Object[] buildParams(Album album, String... args)
  {
    // The array is three slots longer than the arguments; with two arguments it has five, indices
    // 0 to 2 for album fields and 3 to 4 for the arguments.
    Object[] params = new Object[args.length + 3];

    // Concatenating with an empty string turns the channel id into a String, which formatUrl needs
    // because it casts every element to String.
    params[0] = ("" + album.chnId);

    // This slot holds StatsConfig.appVersion, which PingbackManager.setSourceId sets from an int.
    params[1] = StatsConfig.appVersion;

    params[2] = album.tvQid;

    for (int i = 0; i < args.length; i++) {
      params[(i + 3)] = args[i];
    }
    return params;
  }

  public static void sendDeviceEvent(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
  {
    // The first slot takes the play mode that PingbackManager.sendAlbumEvent regenerates for each
    // album event, so device events share it with the latest album event.
    String paramString = StatsConfig.playMode;

    String firmver = Build.VERSION.RELEASE;

    // Yields an empty string when StatsConfig.appContext is null.
    String resolution = getScreenResolution(StatsConfig.appContext);

    String memory = StatsConfig.getTotalMemory();

    String cpuCores = String.valueOf(StatsConfig.getCpuCount());

    // Ten values fill the error template: play mode, the five arguments, then firmware release,
    // resolution, memory and CPU count.
    String str = formatUrl(StatsConfig.errorUrl, new String[] { paramString, paramString1, paramString2, paramString3, paramString4, paramString5, firmver, resolution, memory, cpuCores });

    sendPingback(str);
  }

  public static void sendDeviceEventWithId(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6)
  {
    // Differs from sendDeviceEvent only in that the sixth argument, not the play mode, fills the
    // first slot.
    String paramString = paramString6;

    String firmver = Build.VERSION.RELEASE;

    String resolution = getScreenResolution(StatsConfig.appContext);

    String memory = StatsConfig.getTotalMemory();

    String cpuCores = String.valueOf(StatsConfig.getCpuCount());

    String str = formatUrl(StatsConfig.errorUrl, new String[] { paramString, paramString1, paramString2, paramString3, paramString4, paramString5, firmver, resolution, memory, cpuCores });

    sendPingback(str);
  }

  public static void sendAlbumIpdot(Album album, String sessionID1, String referer, String sessionID2, String codeRate, String uid)
  {
    // Shares its template with buildAlbumUrl, but here the last argument goes second and the event
    // is sent rather than returned.
    sendWithParams(StatsConfig.playIpUrl, album, new String[] { sessionID1, uid, referer, sessionID2, codeRate });
  }

  public static void sendAlbumStats(Album album, String sessionID, String elapsed, String remaining, String timestamp)
  {
    // The timestamp goes second, ahead of elapsed and remaining.
    sendWithParams(StatsConfig.rangeUrl, album, new String[] { sessionID, timestamp, elapsed, remaining });
  }

  public static void sendAlbumLong(Album album, String sessionID, long elapsed, String duration)
  {
    sendWithParams(StatsConfig.adStartUrl, album, new String[] { sessionID, String.valueOf(elapsed), duration });
  }

  public static void sendAlbumTiming(Album album, String sessionID, long elapsed, String timestamp)
  {
    sendWithParams(StatsConfig.adEndUrl, album, new String[] { sessionID, String.valueOf(elapsed), timestamp });
  }
}
