package com.bbpos.bbdevice;

/**
 * The audio link's settings: the sample rate, the block sizes FrameEncoder resamples and the
 * resampler quality for the carrier rate and for the others.
 */
final class AudioConfig {
    /**
     * These are static and mutable, so a change reaches every later resample in the process.
     */
    static double sampleRate = 44100.0;
    static int inputSize = 100;
    static int outputSize = 100;
    static int carrierQuality = 2;
    static int defaultQuality = 1;

    private AudioConfig() {
    }

    static void logFailure(String message) {
        DebugLog.log("[AudioConfig] " + message);
    }
}
