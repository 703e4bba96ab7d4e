package com.ixrerix.tv.cinema.utils;

import de.greenrobot.event.EventBus;

/**
 * Wraps the default EventBus. A second register of the same subscriber is ignored instead of
 * throwing, so a subscriber may register from onCreateView more than once.
 */
public class EventBusHelper {

    private EventBusHelper() {
    }

    public static void register(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
