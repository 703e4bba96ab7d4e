package com.velreren.tvapi.tv2.model;

import com.velreren.tvapi.vrs.model.Model;

/**
 * VIP flags for an album (is*) and for a single video (epIs*). Each is 0 or 1 and defaults to 0,
 * so missing data reads as "no".
 */
public class VipInfo extends Model{
	/**
	 * album is vip video (0,no 1,yes)
	 */
	public int isVip = 0;
	/**
	 * album buy video (0,no 1,yes)
	 */
	public int isTvod = 0;
	/**
	 * album use coupon video (0,no 1,yes)
	 */
	public int isCoupon = 0;
	/**
	 * album is vip premium video (0,no 1,yes)
	 */
	public int isPkg = 0;
	/**
	 * video is vip video (0,no 1,yes)
	 */
	public int epIsVip = 0;
	/**
	 * video buy video (0,no 1,yes)
	 */
	public int epIsTvod = 0;
	/**
	 * video use coupon video (0,no 1,yes)
	 */
	public int epIsCoupon = 0;
	/**
	 * video is vip premium video (0,no 1,yes)
	 */
	public int epIsPkg = 0;
}
