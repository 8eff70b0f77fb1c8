/*
 * Plays a looping ringtone through one lazily created MediaPlayer held by a single shared
 * instance. playRing builds the player on first use from the raw resource named "ringtone", looked
 * up through VoipHelper's context, then restarts it on the voice-call stream. stopPlayRing halts
 * playback and keeps the player for reuse.
 */
package com.mivaro.mobile.yunxin.voip;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class RingManager {

    private MediaPlayer mPlayer;

    /**
     * Holder idiom: the instance is built when getInstance first loads this class, and JVM class
     * initialisation runs that once.
     */
    private static class RingManagerHolder {
        static final RingManager INSTANCE = new RingManager();
    }

    public static RingManager getInstance() {
        return RingManagerHolder.INSTANCE;
    }

    public void playRing()  {
        if (mPlayer == null) {
            Activity context = VoipHelper.getInstance().getContext();
            String packageName = context.getPackageName();
            int ringRes = context.getResources().getIdentifier("ringtone", "raw", packageName);
            // getIdentifier returns 0 when no such resource exists, so mPlayer stays null, nothing
            // plays, and the next call retries the lookup.
            if (ringRes > 0) {
                mPlayer = MediaPlayer.create(context, ringRes);
                mPlayer.setLooping(true);
            }
        }
        if (mPlayer != null) {
            // Stopping and re-preparing lets the stream type take effect, and each call restarts
            // the ring from the beginning.
            mPlayer.stop();
            try {
                mPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                mPlayer.prepare();
            } catch (Exception ex) {
            }
            mPlayer.start();
        }
    }

    public void stopPlayRing() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }
}
