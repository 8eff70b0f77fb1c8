/*
 * Hands out the single default EventBus instance, and the private constructor blocks
 * instantiation.
 */
package com.renmera.sdk.common.independent.otto;

import org.greenrobot.eventbus.EventBus;

/**
 * 使用EventBus代替
 *
 */
public class BusProvider {
    private static final EventBus bus = EventBus.getDefault();
    public static EventBus getInstance() {
        return bus;
    }
    private BusProvider() {
    }
}
