/*
 * Holds the identity values that ExceptionPingback copies into each EpbData before serializing it:
 * partner code, MAC, UUID and app version name.
 */
package com.ixrerix.tv.pingback.exception;

final class AppInfo {

    private String mPartnerCode;
    private String mMac;
    private String mUuid;
    private String mVersion;

    /**
     * Values are stored exactly as given, null included, since nothing here checks them, and any
     * setter can replace one later.
     */
    public AppInfo(String partnerCode, String mac, String uuid, String version) {
        mPartnerCode = partnerCode;
        mMac = mac;
        mUuid = uuid;
        mVersion = version;
    }

    public String getPartnerCode() {
        return mPartnerCode;
    }

    public void setPartnerCode(String partnerCode) {
        mPartnerCode = partnerCode;
    }

    public String getMac() {
        return mMac;
    }

    public void setMac(String mac) {
        mMac = mac;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }
}
