/*
 * Stops and releases a MediaPlayer as soon as a seek on it completes; TimerService attaches it to
 * its ringtone player together with the completion handler.
 */
package com.caltatro.exposurecalculator.app.service;

import android.media.MediaPlayer;

class SeekCompleteHandler implements MediaPlayer.OnSeekCompleteListener {

    final TimerService service;

    SeekCompleteHandler(final TimerService service) {
        this.service = service;
    }

    @Override
    public void onSeekComplete(final MediaPlayer mp) {
        mp.stop();
        mp.release();
    }
}
