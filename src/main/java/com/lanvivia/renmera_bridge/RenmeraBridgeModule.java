package com.lanvivia.renmera_bridge;

import android.content.Intent;

/**
 * Base class of bridge modules. Subclasses declare {@link BridgeMethod} methods and are made
 * callable with {@link RenmeraBridgeManager#registerModule(Object)}. Registered subclasses also
 * receive the activity results that containers forward to the manager.
 */
public abstract class RenmeraBridgeModule {

    /**
     * Called for every activity result forwarded through
     * {@link RenmeraBridgeManager#onActivityResult(int, int, Intent)}; does nothing by default.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
