/*
 * Sends a click pingback by filling StatsConfig.clickUrl with encoded values and passing it to
 * PingbackBase.
 */
package com.velreren.video.pingback;

public final class EventPingback extends PingbackBase
{
  public static void sendEventPingback(String paramString1, String paramString2, String paramString3, String paramString4)
  {
    // The fourth argument fills the template's first slot.
    String sessionInfo = formatUrl(StatsConfig.clickUrl, new Object[] { paramString4, paramString1, paramString2, paramString3 });

    sendPingback(sessionInfo);
  }
}
