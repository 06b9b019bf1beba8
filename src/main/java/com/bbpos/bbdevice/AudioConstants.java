package com.bbpos.bbdevice;

import android.media.AudioFormat;
import android.media.MediaRecorder;

/**
 * The recording settings of the audio link, whether an audio exchange is in progress, and the
 * outcome of the last sequence check.
 */
final class AudioConstants {
    /**
     * The link and the filter both record from the microphone.
     */
    static final int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    static final int FILTER_SOURCE = MediaRecorder.AudioSource.MIC;
    static final int FILTER_CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    static final int FILTER_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    static boolean audioActive;
    /**
     * Starts true, so the sequence counts as valid until a check is reported.
     */
    static boolean sequenceValid = true;

    private AudioConstants() {
    }

    static void setAudioActive(boolean active) {
        audioActive = active;
    }

    static void reportSequenceCheck(boolean isSequential) {
        sequenceValid = isSequential;
    }
}
