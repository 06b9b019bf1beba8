package com.bbpos.bbdevice;

/**
 * The player of the audio link. Commands go over Bluetooth only, so no playback is ever in
 * progress and stopPlayback has nothing to end.
 */
final class AudioHandler {
    /**
     * Holds no state, so a call does nothing whatever the link is doing.
     */
    void stopPlayback() {
    }
}
