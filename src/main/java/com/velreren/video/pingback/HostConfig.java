/*
 * Holds the message host URLs. selectHost switches both to a partner's host when it receives one
 * of two known names, and otherwise restores the two default hosts.
 */
package com.velreren.video.pingback;

import com.velreren.ads.AdItemInfo;

public class HostConfig
{
  protected static String mainHost = "http://msg.video-stats.example/";
  protected static String backupHost = "http://msg.stats-backup.example/";

  public static void selectHost(String paramString)
  {
    // Both fields get the same partner URL, so partners have no separate backup host.
    if ((!AdItemInfo.isAllEmpty(new String[] { paramString })) && (paramString.equals("partner-one.example"))) {
      mainHost = "http://msg.partner-one.example/";
      backupHost = "http://msg.partner-one.example/";
    }
    else if ((!AdItemInfo.isAllEmpty(new String[] { paramString })) && (paramString.equals("partner-two.example"))) {
      mainHost = "http://msg.partner-two.example/";
      backupHost = "http://msg.partner-two.example/";
    }
    else
    {
      mainHost = "http://msg.video-stats.example/";
      backupHost = "http://msg.stats-backup.example/";
    }
  }
}
