/*
 * Stops and releases a MediaPlayer when playback reaches its end, so the non-looping ringtone
 * player that TimerService starts frees its native resources.
 */
package com.caltatro.exposurecalculator.app.service;

import android.media.MediaPlayer;

class CompletionHandler implements MediaPlayer.OnCompletionListener {

    final TimerService service;

    CompletionHandler(final TimerService service) {
        this.service = service;
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        mp.stop();
        mp.release();
    }
}
