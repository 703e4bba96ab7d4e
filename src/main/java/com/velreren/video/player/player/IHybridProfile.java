/*
 * Supplies the player's configuration through methods that take no arguments. They cover the
 * user's identity and session (uid, cookie, login, MAC address in two forms), the app and client
 * versions, codec, brand and member types from the native player library, screen and surface
 * settings, the buffer memory limit, and several on/off switches such as heartbeats, HCDN and
 * seeking before start. IHybridPlayer.setProfile receives it.
 */
package com.velreren.video.player.player;

import android.graphics.Rect;

import com.iqiyi.player.nativemediaplayer.Brand;
import com.iqiyi.player.nativemediaplayer.CodecType;
import com.iqiyi.player.nativemediaplayer.MemberType;
import com.velreren.video.player.data.Definition;

public abstract interface IHybridProfile
{
  public abstract boolean canSeekBeforeStart();

  public abstract boolean checkBlockingOperation();

  public abstract String getAppVersion();

  public abstract String getCdnDipatchParam();

  public abstract String getClientVersion();

  public abstract String getCookie();

  public abstract CodecType getDecodeType();

  public abstract Definition getDefaultStreamType();

  public abstract String getMacAddress();

  public abstract int getMaxMemorySizeForBuffer();

  public abstract String getMd5FormatMacAddr();

  public abstract MemberType getMemberType();

  public abstract Brand getNativePlayerBrand();

  public abstract Rect getScreenSize();

  public abstract int getSurfaceFormat();

  public abstract String getUid();

  public abstract float getVideoViewScale();

  public abstract String getVrsUuid();

  public abstract boolean isLogin();

  public abstract boolean isOpenHCDN();

  public abstract boolean shouldSendHeartBeat();
}
