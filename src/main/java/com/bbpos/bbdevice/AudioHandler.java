package com.bbpos.bbdevice;

import android.media.AudioTrack;

/**
 * Plays commands over the audio link; stopPlayback ends a playback in progress.
 */
final class AudioHandler {
    private AudioTrack track;

    void play(AudioTrack track) {
        this.track = track;
        track.play();
    }

    void stopPlayback() {
        if (track != null) {
            track.stop();
            track = null;
        }
    }
}
