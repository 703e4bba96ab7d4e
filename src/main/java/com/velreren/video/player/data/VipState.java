/*
 * Four account states; CheckVipAccountJob sets only VIP_VALID and VIP_INVALID.
 */
package com.velreren.video.player.data;

public enum VipState
{
  UNKNOWN,
  NOT_VIP,
  VIP_VALID,
  VIP_INVALID;
}
