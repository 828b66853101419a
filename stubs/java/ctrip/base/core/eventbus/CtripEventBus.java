package ctrip.base.core.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Stand-in for the host app's event bus: the default greenrobot EventBus.
 */
public class CtripEventBus {
    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
