/*
 * Maps the raw string fields of a VIP record to membership tiers and package levels. getUserType
 * parses vipType, surplus, status and payType to ints and checks them in a fixed priority order.
 * It returns the first tier that matches, so a new tier must go in the right place in that order.
 */
package com.velreren.tvapi.vrs.model;

import com.velreren.ads.AdItemInfo;
import com.velreren.tvapi.types.PackageLevel;
import com.velreren.tvapi.types.VipLevel;

public class QiyiVipInfo extends Model {
    public String name = null;
    public String level = null;
    public String vipType = null;
    public String payType = null;
    public String status = null;
    public String type = null;
    public String mobile = null;
    public String surplus = null;



    public DeadLine deadLine = null;


    /**
     * True for every level except NO_VIP_MEMBER, so EXPIRE_MEMBER also counts as true.
     */
    public boolean isVip(VipLevel user) {
        boolean flag = user != VipLevel.NO_VIP_MEMBER;
        return flag;
    }

    public void setDeadLine(DeadLine date) {
        deadLine = date;
    }

    public DeadLine getDeadLine() {
        return deadLine;
    }



    /**
     * Example: vipType "1", status "1" and an empty surplus fail the platinum check and match
     * gold, giving GOLD_VIP_MEMBER.
     */
    public VipLevel getUserType() {

        int nVipType = parseVipNumber(vipType);
        int nSurplus = parseVipNumber(surplus);
        int nStatus = parseVipNumber(status);
        int nType = parseVipNumber(payType);


        if ((nVipType == 4 && nSurplus > 0 && nStatus == 1)
            || (nVipType == 4 && nStatus == 1 && AdItemInfo.isEmpty(surplus))) {
            return VipLevel.PLATINUM_VIP_MEMBER;
        }
        if ((nVipType == 1 && nSurplus > 0 && nStatus == 1)
            || (nVipType == 1 && nStatus == 1 && AdItemInfo.isEmpty(surplus))) {
            return VipLevel.GOLD_VIP_MEMBER;
        }
        if ((nVipType == 3 && nSurplus > 0 && nStatus == 1)
            || (nVipType == 3 && nStatus == 1 && AdItemInfo.isEmpty(surplus))) {
            return VipLevel.SILVER_VIP_MEMBER;
        }
        // Reached only when vipType is 1, status is 1, and surplus is not empty by
        // AdItemInfo.isEmpty but parses to zero or less, such as "0". The gold check above takes
        // every other such case.
        if (nVipType == 1 && nStatus == 1 && (nType == 1 || nType == 2)) {
            return VipLevel.PHONE_MONTH_VIP_MEMBER;
        }
        if ((nVipType > 0 && nSurplus > 0 && nStatus == 1)
                       || (nVipType > 0 && nStatus == 1 && AdItemInfo.isEmpty(surplus))) {
            return VipLevel.VIP_MEMBER;
        }
        // An empty status parses to -1, so it lands here as NO_VIP_MEMBER, while 0 or 2 gives
        // EXPIRE_MEMBER.
        if (nStatus != 2 && nStatus != 0) {
            return VipLevel.NO_VIP_MEMBER;
        }
        return VipLevel.EXPIRE_MEMBER;
    }

    /**
     * Matches the same status values, "0" and "2", that getUserType treats as expired.
     */
    public boolean isExpiredMember() {
        return (status.equals("2") || status.equals("0"));
    }

    public PackageLevel getPackageType() {
        PackageLevel pl = PackageLevel.NO_PACKAGE;
        if (AdItemInfo.isEmpty(vipType)) {
            return pl;
        }

        // Integer.valueOf throws NumberFormatException on non-numeric text, and any number other
        // than 1, 3 or 4 stays NO_PACKAGE.
        int nType = Integer.valueOf(vipType).intValue();
        pl = nType == 1 ? PackageLevel.GOLD_PACKAGE : pl;
        pl = nType == 3 ? PackageLevel.SILVER_PACKAGE : pl;
        pl = nType == 4 ? PackageLevel.PLATINUM_PACKAGE : pl;
        return pl;
    }

    /**
     * Returns -1 for empty input, which no check in getUserType matches, so empty fields fall
     * through to the later branches.
     */
    private static int parseVipNumber(String vipNum) {
        if (!AdItemInfo.isEmpty(vipNum)) {
            return Integer.valueOf(vipNum).intValue();
        }
        return -1;
    }
}
