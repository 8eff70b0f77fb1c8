/*
 * Carries a single collected flag, set once through the constructor.
 */
package com.common.business.event;

public class CollectEvent {
    public boolean mCollected;

    public CollectEvent(boolean collected) {
        this.mCollected = collected;
    }
}
