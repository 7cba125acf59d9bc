/*
 * Hands out one shared Otto Bus, so posters and subscribers meet on the same instance.
 */
package com.rennodor.base;

import com.squareup.otto.Bus;

/**
 * Holds the app's one event bus.
 */
public class BusProvider {

    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }
}
