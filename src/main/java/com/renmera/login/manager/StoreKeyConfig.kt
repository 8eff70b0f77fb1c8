/*
 * Declares a constant storage key in a companion object, read as
 * StoreKeyConfig.OPEN_DOOR_AUDIO_TIP.
 */
package com.renmera.login.manager

class StoreKeyConfig {
    companion object {

        //开门音频提示
        const val OPEN_DOOR_AUDIO_TIP = "open_door_audio_tip"

    }
}
