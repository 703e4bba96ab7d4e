package com.ixrerix.tv.pingback.exception;

/**
 * Base of every error report ExceptionPingback posts. It is serialized with Gson, so the field
 * names below are the keys the server receives; ExceptionPingback fills the identity fields and
 * the timestamp just before sending.
 *
 * @see ExceptionPingback#TYPE_NETWORK
 * @see ExceptionPingback#TYPE_SERVICE
 * @see ExceptionPingback#TYPE_PLAY
 * @see ExceptionPingback#TYPE_CHARGING
 */
public abstract class EpbData {

    /**
     * The report type is fixed at construction. Each subclass passes its own type to the
     * constructor.
     */
    private final int type;
    private String partnerCode;
    private String mac;
    private String uuid;
    private String version;
    private String timestamp;

    EpbData(int type) {
        this.type = type;
    }

    /**
     * These setters are package-private, so only code in this package fills the identity fields
     * and the timestamp.
     */
    void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    void setMac(String mac) {
        this.mac = mac;
    }

    void setUuid(String uuid) {
        this.uuid = uuid;
    }

    void setVersion(String version) {
        this.version = version;
    }

    void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
