package com.bbpos.bbdevice;

import java.io.ByteArrayOutputStream;

/**
 * Turns recorded samples into bits for AudioCapture: a sample above the threshold gives a 1
 * when positive and a 0 when negative, quiet samples give none. push is true once a byte of
 * bits is ready for drain; after signal, a run of silence (a tenth of a second) ends the speech.
 */
final class AudioFilter {
    enum FilterMode {
        SILENCE
    }

    private static final int THRESHOLD = 1000;
    private final int silenceLimit;
    private final ByteArrayOutputStream bits = new ByteArrayOutputStream();
    private int silence;
    private boolean heard;

    AudioFilter(FilterMode mode, int source, int sampleRate, int channel, Object preset, int format) {
        // A tenth of a second of samples: a rate of 44100 gives a limit of 4410.
        this.silenceLimit = sampleRate / 10;
    }

    boolean push(short sample) {
        // The test is strictly below. A magnitude of 999 is quiet and 1000 gives a bit. The short
        // is widened to int first, so -32768 counts as loud.
        if (Math.abs(sample) < THRESHOLD) {
            silence++;
            return false;
        }
        heard = true;
        silence = 0;
        bits.write(sample > 0 ? 1 : 0);
        // This stays true on every push until drain, so more than eight bits can pile up between
        // drains.
        return bits.size() >= 8;
    }

    byte[] drain() {
        byte[] out = bits.toByteArray();
        bits.reset();
        return out;
    }

    boolean isEndOfSpeech() {
        // Reports the end only once. Signal must be heard again before another end can be
        // reported.
        if (heard && silence >= silenceLimit) {
            heard = false;
            return true;
        }
        return false;
    }
}
