package com.ixrerix.tv.cinema.event;

/**
 * 网络状态改变: state as NetUtils.getConnectState (0 none, 1 wired, 5 WiFi, 6 PPPoE)
 */
public class NetWorkChangeEvent extends BaseEvent {
    private int state;

    /**
     * Stored unchecked; values outside the four listed pass through.
     */
    public NetWorkChangeEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
