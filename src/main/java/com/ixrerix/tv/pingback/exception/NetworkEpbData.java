/*
 * Network-unavailable report whose type 0 matches TYPE_NETWORK.
 */
package com.ixrerix.tv.pingback.exception;

/**
 * @see ExceptionPingback#TYPE_NETWORK
 */
public final class NetworkEpbData extends UnavailableEpbData {

    public NetworkEpbData() {
        super(0);
    }
}
