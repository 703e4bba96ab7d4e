package com.ixrerix.tv.cinema.event;

/**
 * Parent of every event posted on the bus; msg is public so posters and readers in other
 * packages can set and read it directly.
 */
public class BaseEvent {
    public String msg;

    public BaseEvent() {
    }

    public BaseEvent(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // Subclass fields are not printed, e.g. "ProgressEvent{msg=null}".
        return getClass().getSimpleName() + "{msg=" + msg + "}";
    }
}
