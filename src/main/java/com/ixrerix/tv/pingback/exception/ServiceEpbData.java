/*
 * Service-unavailable report whose type 1 matches TYPE_SERVICE.
 */
package com.ixrerix.tv.pingback.exception;

/**
 * @see ExceptionPingback#TYPE_SERVICE
 */
public final class ServiceEpbData extends UnavailableEpbData {

    public ServiceEpbData() {
        super(1);
    }
}
